#!/usr/bin/env python3
"""Writes the placeholder art and sound into src/main/resources: blank PNG images
(one grey tone each) and a short silent WAV clip. Run from anywhere."""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(__file__), "..", "src", "main", "resources")

# name: (width, height, grey)
IMAGES = {
    "mgilog.png": (24, 24, 160),
    "mgibq.png": (24, 24, 120),
    "mgisr.png": (24, 24, 200),
    "mgibq_1.png": (24, 24, 90),
    "mgcpz.png": (24, 24, 180),
    "mgccd.png": (24, 24, 220),
}
SOUNDS = ["silence.wav"]


def png(width, height, grey):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = b"".join(b"\0" + bytes([grey]) * width for _ in range(height))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 0, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def wav(samples):
    data = b"\x80" * samples
    return (b"RIFF" + struct.pack("<I", 36 + len(data)) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, 8000, 8000, 1, 8)
            + b"data" + struct.pack("<I", len(data)) + data)


for name, (w, h, g) in IMAGES.items():
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(png(w, h, g))
for name in SOUNDS:
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(wav(800))

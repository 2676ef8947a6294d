#!/usr/bin/env bash
# Builds the MIDlet jar and runs GameMIDlet in MicroEmulator's window.
# Usage: ./run-emulator.sh [--xvfb]   (--xvfb: for machines with no display; needs xvfb-run)
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B package -DskipTests dependency:build-classpath -DincludeScope=runtime -Dmdep.outputFile=target/emulator.cp
jar=$(ls target/program-*.jar | head -n1)
# The MIDlet class name (not the jar) starts it at once; given the jar, MicroEmulator shows its launcher list first.
# Program.jad gives the application properties (the more games category items' addresses).
cmd=(java -cp "$(cat target/emulator.cp):$jar" org.microemu.app.Main --propertiesjad Program.jad GameMIDlet)
if [ "${1:-}" = "--xvfb" ]; then
  exec xvfb-run -a -s "-screen 0 800x700x24" "${cmd[@]}"
fi
exec "${cmd[@]}"

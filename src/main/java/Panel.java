public final class Panel extends Cell2 {
}

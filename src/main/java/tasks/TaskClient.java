package tasks;

/** Marks a screen whose work (the scanner's image decoding) runs on TaskRunner. */
public interface TaskClient {
}

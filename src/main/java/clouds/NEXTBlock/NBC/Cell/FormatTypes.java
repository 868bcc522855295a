/*
 * Lists the file kinds: mp4 video, text, directory and two image formats.
 */
package clouds.NEXTBlock.NBC.Cell;

public enum FormatTypes {
    mp4,
    txt,
    directory,
    png,
    jpg,
}

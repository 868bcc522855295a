package clouds.NEXTBlock.NBC.Cell;

/**
 * One row of a file list: the shown name and info text, the format that picks the icon, and the
 * tag (an entry name or an upload id) that the row carries.
 */
public class FileClass {
    private String name;
    private String info;
    private String size;
    private String format;
    private String tag;

    public FileClass(String name, String info, String size, String format, String tag) {
        this.name = name;
        this.info = info;
        this.size = size;
        this.format = format;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getFormat() {
        return format;
    }

    public String getTag() {
        return tag;
    }
}

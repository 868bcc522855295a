/*
 * Holds one file of an auto-synced folder with two mutable flags, uploaded and uploading; the name
 * is fixed at construction.
 */
package clouds.NEXTBlock.NBC.Cell;

/**
 * A file of an auto-synced folder and its upload flags.
 */
public class LocalFile {
    private String name;
    /**
     * Both flags start from the constructor and change only through their setters.
     */
    private boolean uploaded;
    private boolean uploading;

    public LocalFile(String name, boolean uploaded, boolean uploading) {
        this.name = name;
        this.uploaded = uploaded;
        this.uploading = uploading;
    }

    public String getName() {
        return name;
    }

    public boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public boolean getUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}

/*
 * Holds one upload queue entry; the state is the only value that changes after construction,
 * through setState.
 */
package clouds.NEXTBlock.NBC.Cell;

/**
 * One item of the upload queue. local_path is absolute, remote_path is relative to the cloud
 * folder; state is "waiting", "uploading", "success", "error" or "cancelled".
 */
public class UploadInfo {
    private String name;
    private String remote_path;
    private String local_path;
    /**
     * Compared as a plain string against the five names above, so callers must use them exactly.
     */
    private String state;
    private int progress;
    /**
     * Identifies the entry; FileClass rows built for uploads carry such an id as their tag.
     */
    private int id;
    private String overwrite;
    private String arg;

    public UploadInfo(String name, String remote_path, String local_path, String state, int progress, int id, String overwrite, String arg) {
        this.name = name;
        this.remote_path = remote_path;
        this.local_path = local_path;
        this.state = state;
        this.progress = progress;
        this.id = id;
        this.overwrite = overwrite;
        this.arg = arg;
    }

    public String getName() {
        return name;
    }

    public String getRemote_path() {
        return remote_path;
    }

    public String getLocal_path() {
        return local_path;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public int getId() {
        return id;
    }

    public String getOverwrite() {
        return overwrite;
    }

    public String getArg() {
        return arg;
    }
}

/*
 * Pairs a local folder path and its remote path with a list of LocalFile entries. Entries are
 * addressed by index: addFile returns the new position, and callers keep it to flip that entry's
 * upload flags later. The list is stored by reference, so addFile changes the caller's list.
 */
package clouds.NEXTBlock.NBC.Cell;

import java.util.List;

public class LocalFolder {
    private String path;
    private List<LocalFile> files;
    private String remote_path;

    public LocalFolder(String path, List<LocalFile>files,String remote_path) {
        this.path = path;
        this.files = files;
        this.remote_path = remote_path;
    }
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRemote_path() {
        return remote_path;
    }

    public void setRemote_path(String remote_path) {
        this.remote_path = remote_path;
    }

    public List<LocalFile> getFiles() {
        return files;
    }

    public void setFiles(List<LocalFile> files) {
        this.files =files;
    }

    /**
     * The returned index is the appended entry's position, and it stays valid only while no entry
     * is removed or inserted before it.
     */
    public int addFile(LocalFile file) {
        this.files.add(file);
        return files.size() - 1;
    }

    /**
     * This delegates to the entry at file_index; an index out of range makes List.get throw.
     */
    public void setFileUploaded(boolean value,int file_index){
        this.files.get(file_index).setUploaded(value);
    }

    public void setFileUploading(boolean value,int file_index){
        this.files.get(file_index).setUploading(value);
    }

    @Override
    public String toString() {
        return "File: " + this.path + " Info: " ;
    }

}

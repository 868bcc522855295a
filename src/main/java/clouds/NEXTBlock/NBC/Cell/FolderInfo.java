/*
 * Holds a folder path with two parallel lists: entry names and their ids at the same index.
 * Lookups scan linearly and return the literal string "Null" when nothing matches. The lists are
 * stored and returned as given, not copied.
 */
package clouds.NEXTBlock.NBC.Cell;

import java.util.List;

public class FolderInfo {

    private String path;
    private List<String> content;
    private List<String> content_id;

    public FolderInfo(String path, List<String> content,List<String> content_id) {
        this.path = path;
        this.content = content;
        this.content_id = content_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<String> getContent_All() {
        return content;
    }

    public void setContent_All(List<String>content) {
        this.content = content;
    }

    public List<String> getContentId_All() {
        return content_id;
    }

    public void setContentId_All(List<String>content_id) {
        this.content_id = content_id;
    }

    /**
     * The loop doesn't stop at a match, so with duplicate names the last match's id wins.
     */
    public String getContentId_ByName(String name){
        String res = "Null";
        // Each index of content must also exist in content_id, or get throws.
        for (int i=0;i< content.size();i++){
            if(content.get(i).equals(name)){
                res = content_id.get(i);
            }
        }
        return res;
    }

    public String getContent_ById(String id){
        String res = "Null";
        for (int i=0;i< content_id.size();i++){
            if(content_id.get(i).equals(id)){
                res = content.get(i);
            }
        }
        return res;
    }

    public String getContent_ByIndex(int id){
        return content.get(id);
    }

    /**
     * It replaces the id at a position, keeping it paired with the name at the same index.
     */
    public void SetContentID_ByIndex(String id,int index){
        content_id.set(index,id);
    }

}

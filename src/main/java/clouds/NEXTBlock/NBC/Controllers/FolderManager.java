/*
 * Keeps an in-memory cache of folder listings as FolderInfo entries, matched by exact path string.
 * Load and GetFileID answer from the cache unless action is "refresh", in which case they return
 * an empty list or an empty id; SetFileID writes ids back into cached entries.
 */
package clouds.NEXTBlock.NBC.Controllers;

import clouds.NEXTBlock.NBC.Cell.FolderInfo;

import java.util.LinkedList;
import java.util.List;

public class FolderManager {

    private List<FolderInfo> folders = new LinkedList<FolderInfo>();

    public FolderManager(){

    }

    public void Initialize(){
        folders = new LinkedList<FolderInfo>();
    }

    public void Add(FolderInfo folder){
        folders.add(folder);
    }

    /**
     * If several entries share a path, the last one in the list wins.
     */
    public List<String> Load(String path, String action){
        List<String> results = new LinkedList<String>();
        if(!action.equals("refresh")) {
            for (FolderInfo obj : folders) {
                if (obj.getPath().equals(path)) {
                    results = obj.getContent_All();
                }
            }
        }return results;
    }

    public String GetFileID(String path, String action){
        String id = "";
        if(!action.equals("refresh")) {
            for(int i = 0 ; i<=folders.size()-1;i++){
                // The path is split at its last slash: for a/b/c.txt, folder a/b is matched and
                // c.txt is searched among its contents; the id of the last match is kept.
                if(folders.get(i).getPath().equals(path.substring(0,path.lastIndexOf("/")))){
                    for(int c = 0 ; c<=folders.get(i).getContentId_All().size()-1;c++){
                        if(folders.get(i).getContent_ByIndex(c).equals(path.substring(path.lastIndexOf("/")+1))){
                            id = folders.get(i).getContentId_ByName(folders.get(i).getContent_ByIndex(c));
                        }
                    }
                }
            }
        }
        return id;
    }

    /**
     * Updates every cached folder whose path equals folder_path, not only the first.
     */
    public void SetFileID(String folder_path, int index,String id){
            for(int c = 0 ; c<=folders.size()-1;c++){
                if(folders.get(c).getPath().equals(folder_path)){
                    folders.get(c).SetContentID_ByIndex(id, index);
                }
            }
    }




}

/*
 * Wraps a LinkedList of UploadInfo with add, count and index access; Initialize swaps in a new
 * empty list, and getAll returns the live list.
 */
package clouds.NEXTBlock.NBC.Cell;

import java.util.LinkedList;
import java.util.List;

public class UploadsList {
    private List<UploadInfo> uploads = new LinkedList<UploadInfo>();

    public void Initialize(){
        uploads = new LinkedList<UploadInfo>();
    }

    public void Add(UploadInfo item){
        uploads.add(item);
    }

    public List<UploadInfo> getAll(){
        return uploads;
    }

    public int Count(){
        return uploads.size();
    }

    public UploadInfo Get(int index){
        return uploads.get(index);
    }


}

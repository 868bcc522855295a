/*
 * Maps a file name or extension to a coarse media kind by its lowercase suffix, returning "image",
 * "video", "document" or the string "null"; image suffixes are tried first. The constructor's
 * value is stored, but accept reads only its argument.
 */
package clouds.NEXTBlock.NBC.Functions;

public class GetFileMimeType {
    private final String[] imageTypes={"jpg","png","gif","jpeg"};
    private final String[] videoTypes={"mp4","avi"};
    private final String[] documentTypes={"txt","docx","doc"};
    String fileType;
    public GetFileMimeType(String filetype) {
        fileType=filetype;
    }
    public String accept(String file) {
            for (String type: imageTypes){if(file.toLowerCase().endsWith(type)){return "image";} }
         for (String type: videoTypes){if(file.toLowerCase().endsWith(type)){return "video";} }
         for (String type: documentTypes){if(file.toLowerCase().endsWith(type)){return "document";} }
        return  "null";

    }
}

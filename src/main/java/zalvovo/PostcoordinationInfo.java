/*
 * Describes one postcoordination axis; ScaleEntities starts empty so that GetPostcoordination can
 * add to it directly.
 */
package zalvovo;

import java.util.ArrayList;

public class PostcoordinationInfo {
    public String Id;
    public String AxisName;
    public String AxisURL;
    public Boolean RequiredPostcoordination;
    public String AllowMultipleValues;
    public String[] URIScales;

    public ArrayList<LinearizationEntity> ScaleEntities = new ArrayList<>();

}

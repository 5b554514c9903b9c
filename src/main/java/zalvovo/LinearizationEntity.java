/*
 * Loads one ICD-11 linearization entity by its URI, keeps its fields, and can later expand related
 * entities. SearchById must run first, because it fills Childs and PostcoordinationScale, which
 * GetChilds and GetPostcoordination walk. Both of those create new entities that share this
 * Connection and call SearchById on each, so one request plus its token request is made per
 * related entity. Only direct children are loaded, not the whole subtree.
 */
package zalvovo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinearizationEntity {
    public String Id;
    public String Title;
    public String Definition;
    public String LongDefinition;
    public String FullySpecifiedName;
    public String Source;
    public String Code;
    public String CodingNote;
    public String ClassKind;
    public JSONArray Childs;
    public JSONArray Parent;
    public JSONArray FoundationChildElsewhere;
    public JSONArray IndexTerm;
    public JSONArray Inclusion;
    public JSONArray Exclusion;
    public JSONArray PostcoordinationScale;
    public String BrowserUrl;
    public APIConnection Connection;

    /**
     * Expects an entity URI under the identifier host; stripping the host leaves a path that
     * CallAPI appends to URLAPI.
     */
    public void SearchById(String URI) throws Exception {
        final String complement = URI.replace("http://id.who.int", "");

        final JSONObject QueryResponse = this.Connection.CallAPI(complement);

        this.Id = QueryResponse.getString("@id");

        // Text fields arrive as objects whose @value holds the language-specific string; a missing
        // object yields an empty string rather than null.
        this.Title = QueryResponse.optJSONObject("title") == null ? ""
            : QueryResponse.getJSONObject("title").getString("@value");

        this.Definition = QueryResponse.optJSONObject("definition") == null ? ""
            : QueryResponse.getJSONObject("definition").getString("@value");

        this.LongDefinition = QueryResponse.optJSONObject("longDefinition") == null ? ""
            : QueryResponse.getJSONObject("longDefinition").getString("@value");

        this.FullySpecifiedName = QueryResponse.optJSONObject("fullySpecifiedName") == null ? ""
            : QueryResponse.getJSONObject("fullySpecifiedName").getString("@value");

        this.Source = QueryResponse.opt("source") == null ? "" : QueryResponse.getString("source");

        // Unlike the optional fields, code and @id are required: getString throws when either is
        // absent.
        this.Code = QueryResponse.getString("code");

        this.CodingNote = QueryResponse.optJSONObject("codingNote") == null ? ""
            : QueryResponse.getJSONObject("codingNote").getString("@value") ;

        this.ClassKind = QueryResponse.opt("classKind") == null ? "" : QueryResponse.getString("classKind");

        // Missing array fields stay null rather than empty, and GetChilds and GetPostcoordination
        // check for null before looping.
        this.Childs = QueryResponse.optJSONArray("child") == null ? null : QueryResponse.getJSONArray("child");

        this.Parent = QueryResponse.optJSONArray("parent") == null ? null : QueryResponse.getJSONArray("parent");

        this.FoundationChildElsewhere = QueryResponse.optJSONArray("foundationChildElsewhere") == null
            ? null : QueryResponse.getJSONArray("foundationChildElsewhere") ;

        this.IndexTerm = QueryResponse.optJSONArray("indexTerm") == null ? null : QueryResponse.getJSONArray("indexTerm");

        this.Inclusion = QueryResponse.optJSONArray("inclusion") == null ? null : QueryResponse.getJSONArray("inclusion");

        this.Exclusion = QueryResponse.optJSONArray("exclusion") == null ? null : QueryResponse.getJSONArray("exclusion");

        this.PostcoordinationScale = QueryResponse.optJSONArray("postcoordinationScale") == null
            ? null : QueryResponse.getJSONArray("postcoordinationScale");

        this.BrowserUrl = QueryResponse.opt("browserUrl") == null ? "" : QueryResponse.getString("browserUrl");
    }

    public ArrayList<LinearizationEntity> GetChilds() throws JSONException, Exception
    {
        final ArrayList<LinearizationEntity> ChildsEntities = new ArrayList<>();

        // Each child entry is taken as a URI string and loaded with its own request; with no
        // children the method returns an empty list.
        if (this.Childs != null)
            for (int i = 0; i < this.Childs.length(); i++) {
                final String Child = this.Childs.get(i).toString();

                final LinearizationEntity Entity = new LinearizationEntity();
                Entity.Connection = this.Connection;
                Entity.SearchById(Child);
                ChildsEntities.add(Entity);
            }

        return ChildsEntities;
    }

    /**
     * Returns one PostcoordinationInfo per axis in PostcoordinationScale, each with its scale
     * entities fully loaded; an entity with no axes gives an empty list.
     */
    public ArrayList<PostcoordinationInfo> GetPostcoordination() throws JSONException, Exception {
        final ArrayList<PostcoordinationInfo> Postcoordinations = new ArrayList<>();

        if (this.PostcoordinationScale != null)
            for (int i = 0; i < this.PostcoordinationScale.length(); i++) {
                final JSONObject item = this.PostcoordinationScale.getJSONObject(i);

                final PostcoordinationInfo Postcoordination = new PostcoordinationInfo();
                Postcoordination.Id = item.getString("@id");
                // A missing or mistyped key in any axis makes the getters throw, which ends the
                // whole call.
                Postcoordination.RequiredPostcoordination = item.getBoolean("requiredPostcoordination");
                Postcoordination.AllowMultipleValues = item.getString("allowMultipleValues");

                // AxisURL keeps the full axisName value, while AxisName is stripped of the schema
                // prefix after the scales are loaded.
                Postcoordination.AxisURL = item.getString("axisName");
                Postcoordination.AxisName = item.getString("axisName");

                final JSONArray scaleEntity = item.getJSONArray("scaleEntity");

                Postcoordination.URIScales = new String[scaleEntity.length()];

                // URIScales[j] and ScaleEntities.get(j) refer to the same scale value, because
                // both are filled in the same pass starting from an empty list.
                for (int j = 0; j < scaleEntity.length(); j++) {
                    Postcoordination.URIScales[j] = scaleEntity.getString(j);

                    final LinearizationEntity Entity = new LinearizationEntity();
                    Entity.Connection = this.Connection;
                    Entity.SearchById(Postcoordination.URIScales[j]);

                    Postcoordination.ScaleEntities.add(Entity);
                }

                Postcoordination.AxisName = Postcoordination.AxisName.replace("http://id.who.int/icd/schema/", "");

                Postcoordinations.add(Postcoordination);
            }

        return Postcoordinations;
    }

}

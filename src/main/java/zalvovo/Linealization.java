/*
 * Queries one release and linearization of ICD-11 through a shared APIConnection, building request
 * paths from ReleaseId and Name. SearchByTerm turns search results into Category objects.
 * SearchByCode resolves codes to fully loaded LinearizationEntity objects. GetMapping fetches
 * ICD-10 equivalents through the mapping endpoint. ReleaseId, Name and Connection must be set
 * before any search.
 */
package zalvovo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Linealization {
    public String Name;
    public String ReleaseId;
    public APIConnection Connection;

    /**
     * Builds the search path, calls the API once and copies each destinationEntities item into a
     * Category. The three Boolean flags must be non-null because toString is called on them. Every
     * listed field must be present in each item, or the JSON getters throw.
     */
    public ArrayList<Category> SearchByTerm(String QueryText, String[] ChapterFilter, Boolean  highlightingEnabled, Boolean IncludeKeywordResult,
                                            Boolean  useFlexisearch) throws Exception
    {
        final ArrayList<Category> categoriesFound = new ArrayList<>();
        // The flags are lowercased, so Boolean.TRUE is sent as true.
        String complement = String.format("/icd/release/11/%s/%s/search?q=%s&includeKeywordResult=%s&useFlexisearch=%s&highlightingEnabled=%s",
                this.ReleaseId,
                this.Name,
                URLEncoder.encode(QueryText, StandardCharsets.UTF_8),
                IncludeKeywordResult.toString().toLowerCase(),
                useFlexisearch.toString().toLowerCase(),
                highlightingEnabled.toString().toLowerCase());

        if (ChapterFilter != null && ChapterFilter.length > 0)
        {
            String SelectedChapters = "&chapterFilter=";
            // Each chapter is followed by an encoded semicolon; for {"01", "02"} this builds
            // &chapterFilter=01%3B02%3B before the last separator is cut.
            for (String Chapter: ChapterFilter)
                SelectedChapters += String.format("%s%s", Chapter,"%3B");

            // Drop the trailing "%3B" separator
            complement += SelectedChapters.substring(0, SelectedChapters.length() - 3);
        }

        final JSONObject QueryResponse = this.Connection.CallAPI(complement);

        final JSONArray destinationEntities = QueryResponse.getJSONArray("destinationEntities");

        for (int i = 0; i < destinationEntities.length(); i++) {
            final JSONObject Item = new JSONObject(destinationEntities.get(i).toString());

            final Category Cat = new Category();

            Cat.Code = Item.getString("theCode");
            Cat.Title = Item.getString("title");
            Cat.StemId = Item.getString("stemId");
            Cat.IsLeaf = Item.getBoolean("isLeaf");
            Cat.IsResidualOther = Item.getBoolean("isResidualOther");
            Cat.IsResidualUnspecified = Item.getBoolean("isResidualUnspecified");
            Cat.TitleIsASearchResult = Item.getBoolean("titleIsASearchResult");
            Cat.Chapter = Item.getString("chapter");
            Cat.Important = Item.getBoolean("important");
            Cat.PostcoordinationAvailability = Item.getInt("postcoordinationAvailability");

            categoriesFound.add(Cat);
        }

        return categoriesFound;
    }

    /**
     * The shorter overloads fill in the omitted arguments with no chapter filter and true for
     * every flag not given.
     */
    public ArrayList<Category> SearchByTerm(String QueryText) throws Exception
    {
        return this.SearchByTerm(QueryText, null, true, true, true);
    }

    public ArrayList<Category> SearchByTerm(String QueryText, String[] ChapterFilter) throws Exception
    {
        return this.SearchByTerm(QueryText, ChapterFilter, true, true, true);
    }

    public ArrayList<Category> SearchByTerm(String QueryText, String[] ChapterFilter, Boolean  highlightingEnabled) throws Exception
    {
        return this.SearchByTerm(QueryText, ChapterFilter, highlightingEnabled, true, true);
    }

    public ArrayList<Category> SearchByTerm(String QueryText, String[] ChapterFilter, Boolean  highlightingEnabled,
                                            Boolean IncludeKeywordResult) throws Exception
    {
        return this.SearchByTerm(QueryText, ChapterFilter, highlightingEnabled, IncludeKeywordResult, true);
    }

    public ArrayList<LinearizationEntity> SearchByCode(String Code) throws Exception
    {
        final ArrayList<LinearizationEntity> Entities = new ArrayList<>();
        // A code holding slashes, such as a combined code A/B, is split and each part is looked up
        // on its own, giving one entity per part; a plain code gives a list of one.
        if ( Code.contains("/") )
        {
            final String[] BaseCodes = Code.split("/");

            for (String BaseCode: BaseCodes)
            {
                String complement = String.format("/icd/release/11/%s/%s/codeinfo/%s", this.ReleaseId, this.Name,
                        BaseCode.replace("&", "%26") );
                final JSONObject QueryResponse = this.Connection.CallAPI(complement);

                final LinearizationEntity Entity = new LinearizationEntity();
                Entity.Connection = this.Connection;
                // The codeinfo reply identifies the entity only by stemId, so a second request
                // loads its full details; counting the token requests, each code part costs four
                // round trips.
                Entity.SearchById( QueryResponse.getString("stemId") );
                Entities.add(Entity);
            }
        }
        else
        {
            String complement = String.format("/icd/release/11/%s/%s/codeinfo/%s", this.ReleaseId, this.Name,
                    Code.replace("&", "%26") );
            final JSONObject QueryResponse = this.Connection.CallAPI(complement);

            final LinearizationEntity Entity = new LinearizationEntity();
            Entity.Connection = this.Connection;
            Entity.SearchById( QueryResponse.getString("stemId") );
            Entities.add(Entity);
        }

        return Entities;
    }

    public ArrayList<CIE10> GetMapping(String Code) throws Exception
    {
        // Slashes become dashes so that a combined code stays one path segment, e.g. A/B is
        // requested as A-B. Each returned item must carry icd10Code and icd10Title.
        final JSONArray QueryResponse = this.Connection.CallMapping( Code.replace("/", "-") );

        final ArrayList<CIE10> FoundMapping = new ArrayList<>();

        for (int i = 0; i < QueryResponse.length(); i++) {
            final JSONObject Item = QueryResponse.getJSONObject(i);

            final CIE10 CIE10Found = new CIE10();

            CIE10Found.Icd10Code = Item.getString("icd10Code");
            CIE10Found.Icd10Title = Item.getString("icd10Title");

            FoundMapping.add(CIE10Found);
        }

        return FoundMapping;
    }

}

/*
 * Plain holder for one term-search hit, filled by Linealization.SearchByTerm; its Boolean fields
 * stay null until set.
 */
package zalvovo;

public class Category {
    public String Id;
    public String Code;
    public String Title;
    public String StemId;
    public Boolean IsLeaf;
    public Boolean IsResidualOther;
    public Boolean IsResidualUnspecified;
    public Boolean TitleIsASearchResult;
    public String Chapter;
    public Boolean Important;
    public int PostcoordinationAvailability;

}

package zalvovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LinealizationTest extends StandInTest {
    private static List<String> Codes(List<LinearizationEntity> Entities) {
        final List<String> Codes = new ArrayList<>();
        Entities.forEach(Entity -> Codes.add(Entity.Code));
        return Codes;
    }

    @Test
    public void SearchByTermFindsHitsInTwoChaptersAndTheFilterKeepsOne() throws Exception {
        final ArrayList<Category> Hits = Linearization.SearchByTerm("brain");
        assertEquals(2, Hits.size());
        assertEquals("1D01", Hits.get(0).Code);
        assertEquals("01", Hits.get(0).Chapter);
        final Category Neoplasm = Hits.get(1);
        assertEquals("2A00", Neoplasm.Code);
        // The markup means the one-argument search asks for highlighting; Important is false
        // because the title does not start with the term brain.
        assertEquals("Primary neoplasms of <em class='found'>brain</em>", Neoplasm.Title);
        assertEquals(Mms + "2100", Neoplasm.StemId);
        assertEquals("02", Neoplasm.Chapter);
        assertTrue(Neoplasm.IsLeaf);
        assertTrue(Neoplasm.TitleIsASearchResult);
        assertFalse(Neoplasm.IsResidualUnspecified);
        assertFalse(Neoplasm.Important);
        // 2 rather than 1 because an axis of this entity requires postcoordination, as
        // LinearizationEntityTest shows for 2100.
        assertEquals(2, Neoplasm.PostcoordinationAvailability);

        // X matches no chapter, so of the hits in 01 and 02 only 2A00 remains.
        final ArrayList<Category> Filtered = Linearization.SearchByTerm("brain", new String[] { "02", "X" });
        assertEquals(1, Filtered.size());
        assertEquals("2A00", Filtered.get(0).Code);
    }

    @Test
    public void SearchByTermSendsItsFlags() throws Exception {
        final ArrayList<Category> WithKeywords = Linearization.SearchByTerm("vibrio", null, false, true, false);
        assertEquals(2, WithKeywords.size());
        assertEquals("1A00", WithKeywords.get(0).Code);
        // 1A00 is found through an index term, not its title; with the fourth argument false
        // below, only the title hit is left.
        assertFalse(WithKeywords.get(0).TitleIsASearchResult);
        assertEquals("Cholera due to Vibrio cholerae O1", WithKeywords.get(1).Title);

        assertEquals(1, Linearization.SearchByTerm("vibrio", null, false, false, false).size());

        // One hit shows the phrase is matched whole: split into words, brain alone would also
        // match the 2A00 title.
        final ArrayList<Category> Phrase = Linearization.SearchByTerm("brain abscess", null, false, true, false);
        assertEquals(1, Phrase.size());
        assertEquals("1D01", Phrase.get(0).Code);
    }

    @Test
    public void SearchByCodeLoadsPlainCombinedAndPostcoordinatedCodes() throws Exception {
        final ArrayList<LinearizationEntity> Plain = Linearization.SearchByCode("1A00");
        assertEquals(List.of("1A00"), Codes(Plain));
        assertEquals("Cholera", Plain.get(0).Title);
        assertEquals(List.of("1A00", "2A00"), Codes(Linearization.SearchByCode("1A00/2A00")));
        // The axis value after & adds no entity; only the stem 2A00 is loaded.
        assertEquals(List.of("2A00"), Codes(Linearization.SearchByCode("2A00&XK8G")));
    }

    @Test(expected = IOException.class)
    public void SearchByCodeThrowsOnAnUnknownCode() throws Exception {
        Linearization.SearchByCode("9Z99");
    }

    @Test
    public void GetMappingJoinsTheListsOfACombinedCode() throws Exception {
        final ArrayList<CIE10> Mapping = Linearization.GetMapping("1A00/2A00");
        // Three is the one entry of 1A00 followed by the two that APIConnectionTest expects for
        // 2A00.
        assertEquals(3, Mapping.size());
        assertEquals("A00", Mapping.get(0).Icd10Code);
        assertEquals("Cholera", Mapping.get(0).Icd10Title);
        assertEquals("D33.2", Mapping.get(2).Icd10Code);

        assertTrue(Linearization.GetMapping("9Z99").isEmpty());
    }
}

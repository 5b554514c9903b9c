/*
 * Loads entities by full URI through StandInTest.Load and checks the fields that SearchById fills,
 * then the child and postcoordination lists built from them. 1100 has two children and no axes,
 * 1101 has no children, 1102 lacks most optional parts and 2100 carries one required laterality
 * axis.
 */
package zalvovo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class LinearizationEntityTest extends StandInTest {
    @Test
    public void SearchByIdFillsTheFields() throws Exception {
        final LinearizationEntity Cholera = Load("1100");
        assertEquals(Mms + "1100", Cholera.Id);
        assertEquals("1A00", Cholera.Code);
        assertEquals("Cholera", Cholera.Title);
        assertEquals("Cholera (disorder)", Cholera.FullySpecifiedName);
        assertTrue(Cholera.Definition.startsWith("An acute"));
        assertTrue(Cholera.LongDefinition.startsWith("Cholera spreads"));
        assertEquals("Use an additional code for dehydration.", Cholera.CodingNote);
        assertEquals("http://id.who.int/icd/entity/1100", Cholera.Source);
        assertEquals("category", Cholera.ClassKind);
        assertEquals("https://icd.who.int/browse/2024-01/mms/en#1100", Cholera.BrowserUrl);
        // Childs, Parent and the term lists are kept as raw arrays, here of URIs, so length()
        // counts entries and getString(0) reads the first parent.
        assertEquals(2, Cholera.Childs.length());
        assertEquals(Mms + "1001", Cholera.Parent.getString(0));
        assertEquals(2, Cholera.IndexTerm.length());
        assertEquals(1, Cholera.Inclusion.length());
        assertEquals(1, Cholera.Exclusion.length());

        // 1102 lacks these parts: missing text is expected as an empty string, missing lists as
        // null.
        final LinearizationEntity Unspecified = Load("1102");
        assertEquals("", Unspecified.Definition);
        assertEquals("", Unspecified.Source);
        assertEquals("", Unspecified.BrowserUrl);
        assertNull(Unspecified.Childs);
        assertNull(Unspecified.IndexTerm);
        assertNull(Unspecified.PostcoordinationScale);
    }

    @Test
    public void GetChildsLoadsTheChildrenOfACategoryAndNoneOfALeaf() throws Exception {
        final ArrayList<LinearizationEntity> Children = Load("1100").GetChilds();
        assertEquals(2, Children.size());
        assertEquals("1A00.0", Children.get(0).Code);
        assertEquals("Cholera, unspecified", Children.get(1).Title);

        // A leaf gives an empty list rather than null, so a caller's loop over the children needs
        // no null test.
        assertTrue(Load("1101").GetChilds().isEmpty());
    }

    @Test
    public void GetPostcoordinationLoadsEachAxisWithItsScales() throws Exception {
        final ArrayList<PostcoordinationInfo> Axes = Load("2100").GetPostcoordination();
        assertEquals(1, Axes.size());
        final PostcoordinationInfo Laterality = Axes.get(0);
        assertEquals("laterality", Laterality.AxisName);
        assertEquals("http://id.who.int/icd/schema/laterality", Laterality.AxisURL);
        assertTrue(Laterality.RequiredPostcoordination);
        assertEquals("NotAllowed", Laterality.AllowMultipleValues);
        // Scale URIs keep the data's order, and ScaleEntities is expected in that same order, one
        // loaded entity per URI.
        assertArrayEquals(new String[] { Mms + "9101", Mms + "9102" }, Laterality.URIScales);
        assertEquals("XK8G", Laterality.ScaleEntities.get(0).Code);
        assertEquals("XK9J", Laterality.ScaleEntities.get(1).Code);

        // An entity with no axes gives an empty list rather than null.
        assertTrue(Load("1100").GetPostcoordination().isEmpty());
    }
}

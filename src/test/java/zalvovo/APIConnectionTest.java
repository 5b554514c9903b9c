/*
 * Checks against IcdApiStandIn that CallAPI fetches an /icd/ entity, which that server answers
 * only given a bearer token and an API-Version header, and that CallMapping returns the mapping
 * array of a code.
 */
package zalvovo;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;

public class APIConnectionTest extends StandInTest {
    @Test
    public void CallAPIReachesTheAPIWithATokenAndCallMappingReturnsTheArray() throws Exception {
        assertEquals("1A00", Connection.CallAPI("/icd/release/11/2024-01/mms/1100").getString("code"));

        final JSONArray Mapping = Connection.CallMapping("2A00");
        assertEquals(2, Mapping.length());
        assertEquals("C71", Mapping.getJSONObject(0).getString("icd10Code"));
    }
}

/*
 * Wraps plain GET requests to three configured endpoints: a security URL that returns a bearer
 * token, the main ICD API, and a mapping service. CallAPI gets a fresh token through GetToken on
 * every call, so each API request costs two HTTP round trips, and it sends language and version
 * headers with the request. CallMapping sends no token or headers. Every response body is read
 * line by line, joined without line breaks and parsed as JSON. The public fields must be set
 * before any call, because every method reads them directly.
 */
package zalvovo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIConnection {
    public String APIVersion;
    public String Language;
    public String URLAPI;
    public Boolean WithSecurity;
    public String URLSecurity;
    public String URLMapping;

    /**
     * Expects the security endpoint to return a JSON array whose first element holds tokenValue;
     * an empty array makes get(0) throw.
     */
    protected String GetToken() throws Exception
    {
        final URL url = new URL(this.URLSecurity);

        final HttpURLConnection RequestQuery = (HttpURLConnection) url.openConnection();
        RequestQuery.setRequestMethod( "GET" );

        String inputLine;
        final StringBuffer response = new StringBuffer();

        try (final BufferedReader ResponseReader = new BufferedReader(new InputStreamReader(RequestQuery.getInputStream())))
        {
            while ((inputLine = ResponseReader.readLine()) != null)
            {
                response.append(inputLine);
            }
        }

        final JSONArray ResponseJSON = new JSONArray(response.toString());

        final JSONObject Token = new JSONObject(ResponseJSON.get(0).toString());

        return Token.getString("tokenValue");
    }    

    public JSONObject CallAPI(String Complement) throws Exception
    {
        // Complement is appended verbatim, so it must begin with a slash and already carry any
        // encoded query string.
        final URL url = new URL(this.URLAPI + Complement);

        final HttpURLConnection RequestQuery = (HttpURLConnection) url.openConnection();
        RequestQuery.setRequestMethod( "GET" );

        RequestQuery.setRequestProperty("Authorization", "Bearer " + this.GetToken());
        RequestQuery.setRequestProperty("Accept", "application/json");
        RequestQuery.setRequestProperty("Accept-Language", this.Language);
        RequestQuery.setRequestProperty("API-Version", this.APIVersion);

        String inputLine;
        final StringBuffer response = new StringBuffer();

        try (final BufferedReader ResponseReader = new BufferedReader(new InputStreamReader(RequestQuery.getInputStream())))
        {
            while ((inputLine = ResponseReader.readLine()) != null)
            {
                response.append(inputLine);
            }
        }

        return new JSONObject(response.toString());
    }

    public JSONArray CallMapping( String Code) throws Exception {

        // The code becomes the last path segment, so callers must keep slashes out of it.
        final URL url = new URL(URLMapping + "/" + Code );

        final HttpURLConnection RequestQuery = (HttpURLConnection) url.openConnection();
        RequestQuery.setRequestMethod( "GET" );

        String inputLine;
        final StringBuffer response = new StringBuffer();

        try (final BufferedReader ResponseReader = new BufferedReader(new InputStreamReader(RequestQuery.getInputStream())))
        {
            while ((inputLine = ResponseReader.readLine()) != null)
            {
                response.append(inputLine);
            }
        }

        return new JSONArray(response.toString());
    }

}

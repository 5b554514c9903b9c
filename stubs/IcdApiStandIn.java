/*
 * Stand-in for the ICD-11 API, its token service and its mapping service, for tries and tests; it
 * is not the real service. It serves the few entities and ICD-10 mappings of stubs/icd-data.json
 * (read from the working folder at start) on this machine: GET /token issues bearer tokens,
 * requests under /icd/ need one of them and an API-Version header, and GET /mapping/{code} needs
 * neither.
 */
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class IcdApiStandIn {
    private static final String Host = "http://id.who.int";

    private final Map<String, JSONObject> EntitiesById = new LinkedHashMap<>();
    private final JSONObject Mappings;
    private final Set<String> Tokens = ConcurrentHashMap.newKeySet();

    private IcdApiStandIn(JSONObject Data) {
        final JSONArray Entities = Data.getJSONArray("entities");
        for (int i = 0; i < Entities.length(); i++)
            this.EntitiesById.put(Entities.getJSONObject(i).getString("@id"), Entities.getJSONObject(i));
        this.Mappings = Data.getJSONObject("mappings");
    }

    public static void main(String[] args) throws IOException {
        final HttpServer Server = Start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ICD API stand-in listening on http://localhost:" + Server.getAddress().getPort());
    }

    /** Starts the stand-in on the loopback address; port 0 takes any free port. */
    public static HttpServer Start(int Port) throws IOException {
        final IcdApiStandIn StandIn = new IcdApiStandIn(new JSONObject(Files.readString(Path.of("stubs", "icd-data.json"))));
        final HttpServer Server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Port), 0);
        Server.createContext("/", StandIn::Handle);
        Server.start();
        return Server;
    }

    private void Handle(HttpExchange Exchange) throws IOException {
        final String RequestPath = Exchange.getRequestURI().getPath();
        int Status = 200;
        Object Body;
        // Any request to /token gets a new token with no credentials checked, and these tokens
        // never expire, unlike the real ICD API token service, which grants OAuth2
        // client-credentials tokens that expire.
        if (RequestPath.equals("/token")) {
            final String Token = UUID.randomUUID().toString();
            this.Tokens.add(Token);
            Body = new JSONArray().put(new JSONObject().put("tokenValue", Token));
        } else if (RequestPath.startsWith("/mapping/")) {
            final JSONArray Found = new JSONArray();
            for (String Code : RequestPath.substring("/mapping/".length()).split("-"))
                this.Mappings.optJSONArray(Code, new JSONArray()).forEach(Found::put);
            Body = Found;
        } else if (!RequestPath.startsWith("/icd/")) {
            Status = 404;
            Body = Error("unknown path");
        } else if (!this.Tokens.contains(String.valueOf(Exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", ""))) {
            Status = 401;
            Body = Error("missing or unknown bearer token");
        } else if (Exchange.getRequestHeaders().getFirst("API-Version") == null) {
            Status = 400;
            Body = Error("missing API-Version header");
        } else {
            Body = this.Icd(RequestPath, Query(Exchange.getRequestURI().getRawQuery()));
            if (Body instanceof Integer) {
                Status = (Integer) Body;
                Body = Error("request refused");
            }
        }
        final byte[] Bytes = Body.toString().getBytes(StandardCharsets.UTF_8);
        Exchange.getResponseHeaders().set("Content-Type", "application/json");
        Exchange.sendResponseHeaders(Status, Bytes.length);
        Exchange.getResponseBody().write(Bytes);
        Exchange.close();
    }

    /** Answers a path under /icd/ with a JSON body, or with the HTTP status of the refusal. */
    private Object Icd(String Path, Map<String, String> Query) {
        final String[] Parts = Path.split("/", 7);
        final boolean IsLinearizationCall = Parts.length >= 7 && Parts[2].equals("release")
            && (Parts[6].equals("search") || Parts[6].startsWith("codeinfo/"));
        if (!IsLinearizationCall) {
            final JSONObject Entity = this.EntitiesById.get(Host + Path);
            return Entity == null ? (Object) 404 : Entity;
        }
        final String Prefix = Host + String.join("/", Parts[0], Parts[1], Parts[2], Parts[3], Parts[4], Parts[5]) + "/";
        if (this.EntitiesById.keySet().stream().noneMatch(Id -> Id.startsWith(Prefix)))
            return 404;
        if (Parts[6].startsWith("codeinfo/")) {
            final String Code = Parts[6].substring("codeinfo/".length());
            final JSONObject Stem = this.ByCode(Prefix, Code.split("&")[0]);
            return Stem == null ? (Object) 404 : new JSONObject().put("code", Code).put("stemId", Stem.getString("@id"));
        }
        final String Q = Query.getOrDefault("q", "");
        if (Q.isBlank())
            return 400;
        return this.Search(Prefix, Q, Query);
    }

    private JSONObject Search(String Prefix, String Q, Map<String, String> Query) {
        final String[] Words = Boolean.parseBoolean(Query.get("useFlexisearch")) ? Q.trim().split("\\s+") : new String[] { Q };
        final boolean Keywords = Boolean.parseBoolean(Query.get("includeKeywordResult"));
        final boolean Highlight = Boolean.parseBoolean(Query.get("highlightingEnabled"));
        final String Chapters = Query.get("chapterFilter");
        final List<String> KeptChapters = Chapters == null ? null : Arrays.asList(Chapters.split(";"));
        final JSONArray Found = new JSONArray();
        for (JSONObject Entity : this.EntitiesById.values()) {
            if (!Entity.getString("@id").startsWith(Prefix))
                continue;
            // Titles are taken as stored whatever Accept-Language the request carries, unlike the
            // real ICD API, which answers in the language that header asks for.
            final String Title = Text(Entity.optJSONObject("title"));
            final boolean InTitle = Matches(Title, Words);
            boolean InIndex = false;
            final JSONArray IndexTerms = Entity.optJSONArray("indexTerm", new JSONArray());
            for (int i = 0; Keywords && i < IndexTerms.length(); i++)
                InIndex |= Matches(Text(IndexTerms.getJSONObject(i).optJSONObject("label")), Words);
            if (!(InTitle || InIndex))
                continue;
            final String Chapter = this.Chapter(Entity);
            if (KeptChapters != null && !KeptChapters.contains(Chapter))
                continue;
            String Shown = Title;
            for (int i = 0; InTitle && Highlight && i < Words.length; i++)
                Shown = Shown.replaceAll("(?i)(" + Pattern.quote(Words[i]) + ")", "<em class='found'>$1</em>");
            final String Code = Entity.getString("code");
            final JSONArray Axes = Entity.optJSONArray("postcoordinationScale", new JSONArray());
            int Availability = Axes.isEmpty() ? 0 : 1;
            for (int i = 0; i < Axes.length(); i++)
                if (Axes.getJSONObject(i).optBoolean("requiredPostcoordination"))
                    Availability = 2;
            // Hits come back in data order with no score, unlike the real search, which ranks its
            // results by relevance.
            Found.put(new JSONObject()
                .put("theCode", Code)
                .put("title", Shown)
                .put("stemId", Entity.getString("@id"))
                .put("isLeaf", Entity.optJSONArray("child", new JSONArray()).isEmpty())
                .put("isResidualOther", Code.endsWith(".Y"))
                .put("isResidualUnspecified", Code.endsWith(".Z"))
                .put("titleIsASearchResult", InTitle)
                .put("chapter", Chapter)
                .put("important", Title.toLowerCase().startsWith(Q.toLowerCase()))
                .put("postcoordinationAvailability", Availability));
        }
        return new JSONObject().put("destinationEntities", Found);
    }

    private JSONObject ByCode(String Prefix, String Code) {
        for (JSONObject Entity : this.EntitiesById.values())
            if (Entity.getString("@id").startsWith(Prefix) && Entity.getString("code").equals(Code))
                return Entity;
        return null;
    }

    /** The code of the entity reached by following the first parent link until there is none. */
    private String Chapter(JSONObject Entity) {
        JSONObject Current = Entity;
        while (Current.optJSONArray("parent") != null && this.EntitiesById.containsKey(Current.getJSONArray("parent").getString(0)))
            Current = this.EntitiesById.get(Current.getJSONArray("parent").getString(0));
        return Current.getString("code");
    }

    private static boolean Matches(String Text, String[] Words) {
        for (String Word : Words)
            if (Text.toLowerCase().contains(Word.toLowerCase()))
                return true;
        return false;
    }

    private static String Text(JSONObject LanguageText) {
        return LanguageText == null ? "" : LanguageText.getString("@value");
    }

    private static JSONObject Error(String Message) {
        return new JSONObject().put("error", Message);
    }

    private static Map<String, String> Query(String RawQuery) {
        final Map<String, String> Query = new LinkedHashMap<>();
        if (RawQuery != null)
            for (String Pair : RawQuery.split("&")) {
                final String[] KeyValue = Pair.split("=", 2);
                Query.put(URLDecoder.decode(KeyValue[0], StandardCharsets.UTF_8),
                    KeyValue.length > 1 ? URLDecoder.decode(KeyValue[1], StandardCharsets.UTF_8) : "");
            }
        return Query;
    }
}

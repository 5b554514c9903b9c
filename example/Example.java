/*
 * A caller's part: sets up one APIConnection and one Linealization, then searches a term, loads
 * the entity of a code with its children and postcoordination axes, and prints its ICD-10 codes.
 * Arguments: the server's base URL (default http://localhost:8080), a search term, a code.
 */
import zalvovo.APIConnection;
import zalvovo.CIE10;
import zalvovo.Category;
import zalvovo.Linealization;
import zalvovo.LinearizationEntity;
import zalvovo.PostcoordinationInfo;

public class Example {
    public static void main(String[] args) throws Exception {
        final String Base = args.length > 0 ? args[0] : "http://localhost:8080";
        final String Term = args.length > 1 ? args[1] : "brain";
        final String Code = args.length > 2 ? args[2] : "2A00";

        final APIConnection Connection = new APIConnection();
        Connection.URLSecurity = Base + "/token";
        Connection.URLAPI = Base;
        Connection.URLMapping = Base + "/mapping";
        Connection.Language = "en";
        Connection.APIVersion = "v2";

        final Linealization Linearization = new Linealization();
        Linearization.ReleaseId = "2024-01";
        Linearization.Name = "mms";
        Linearization.Connection = Connection;

        System.out.println("Search for '" + Term + "':");
        for (Category Hit : Linearization.SearchByTerm(Term))
            System.out.println("  " + Hit.Code + "  " + Hit.Title + "  (chapter " + Hit.Chapter + ")");

        for (LinearizationEntity Entity : Linearization.SearchByCode(Code)) {
            System.out.println("Code " + Code + ": " + Entity.Code + "  " + Entity.Title + "  (" + Entity.ClassKind + ")");
            for (LinearizationEntity Child : Entity.GetChilds())
                System.out.println("  child " + Child.Code + "  " + Child.Title);
            for (PostcoordinationInfo Axis : Entity.GetPostcoordination())
                for (LinearizationEntity Scale : Axis.ScaleEntities)
                    System.out.println("  axis " + Axis.AxisName + ": " + Scale.Code + "  " + Scale.Title);
        }

        for (CIE10 Mapped : Linearization.GetMapping(Code))
            System.out.println("ICD-10 " + Mapped.Icd10Code + "  " + Mapped.Icd10Title);
    }
}

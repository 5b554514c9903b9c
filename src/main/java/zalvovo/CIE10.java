/*
 * Holds one ICD-10 code and its title from the mapping service.
 */
package zalvovo;

public class CIE10 {
    public String Icd10Code;
    public String Icd10Title;
}

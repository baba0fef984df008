/*
 * Contract for any check that accepts or rejects a string code.
 */
package app.checkdigit;

public interface StringValidator {

    public boolean isValid(String code);

}

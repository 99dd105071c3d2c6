/*
 * Reports the program's version as a fixed string held in code.
 */
package eu.alnerio.framework;

/**
 * The program's version.
 */
public class VersionInformation {

    public String getVersionString() {
        return "1.0";
    }
}

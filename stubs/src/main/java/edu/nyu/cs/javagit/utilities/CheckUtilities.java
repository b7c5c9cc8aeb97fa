// Stand-in for the JavaGit library's CheckUtilities (no registry serves that library), written from
// its callers: argument checks.
package edu.nyu.cs.javagit.utilities;

import java.io.File;
import java.io.FileNotFoundException;

public final class CheckUtilities {

    public static void checkNullArgument(Object obj, String variableName) {
        if (obj == null) {
            throw new NullPointerException(variableName + " is null");
        }
    }

    public static void checkFileValidity(File file) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath() + " does not exist");
        }
    }
}

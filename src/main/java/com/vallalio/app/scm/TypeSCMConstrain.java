/*
 * Holds fixed display names for the supported version control systems, exposed as string constants
 * with no instances needed.
 */
package com.vallalio.app.scm;

import net.jcip.annotations.Immutable;

@Immutable
public class TypeSCMConstrain {
    public static final String SVN = "Subversion";
    public static final String CVS = "CVS";
    public static final String P4 = "Perforce";
    public static final String BZR = "Bazaar";
    public static final String GIT = "Git";
    public static final String HG = "Mercurial";
}

/*
 * Builds a command line for the repository type, runs it as a child process with its error output
 * merged into standard output, and returns the pass text on exit code zero, otherwise the client's
 * trimmed output. For git, hg and bzr the credentials go into the URL through withLogin. svn and
 * p4 take them as arguments, and the cvs command passes none.
 */
package com.vallalio.sman;

import com.vallalio.app.scm.TypeSCMConstrain;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks that a repository can be read, with the native client of its type.
 */
public class SCM {

    /**
     * Runs the client (the nativeClient path, or the type's usual command) on the root and
     * module. The pass text when it ends well, else its output.
     */
    public static String testSCMConnection(String type, String root, String login, String password, String module, String nativeClient) {
        String url = module.length() == 0 ? root : root.replaceAll("/+$", "") + "/" + module;
        List<String> cmd = new ArrayList<String>();
        if (TypeSCMConstrain.GIT.equals(type)) {
            cmd.addAll(Arrays.asList("git", "ls-remote", withLogin(url, login, password)));
        } else if (TypeSCMConstrain.HG.equals(type)) {
            cmd.addAll(Arrays.asList("hg", "--noninteractive", "identify", withLogin(url, login, password)));
        } else if (TypeSCMConstrain.BZR.equals(type)) {
            cmd.addAll(Arrays.asList("bzr", "revno", withLogin(url, login, password)));
        } else if (TypeSCMConstrain.CVS.equals(type)) {
            // cvs takes root as its repository and module as a separate argument, not the joined
            // URL.
            cmd.addAll(Arrays.asList("cvs", "-d", root, "rls", module));
        } else if (TypeSCMConstrain.SVN.equals(type)) {
            cmd.addAll(Arrays.asList("svn", "info", "--non-interactive", url));
            if (login.length() != 0)
                cmd.addAll(Arrays.asList("--username", login, "--password", password));
        } else if (TypeSCMConstrain.P4.equals(type)) {
            cmd.addAll(Arrays.asList("p4", "-p", root, "-u", login, "-P", password, "files", "-m", "1", module + "/..."));
        } else {
            return I18n.getString("MSG_SCM_UNKNOWN_TYPE", new Object[]{type});
        }
        // Only the program name is replaced; the arguments built above are kept.
        if (nativeClient != null && nativeClient.trim().length() != 0)
            cmd.set(0, nativeClient.trim());
        try {
            ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
            // With this set to 0, git fails instead of waiting at a terminal for credentials.
            pb.environment().put("GIT_TERMINAL_PROMPT", "0");
            Process p = pb.start();
            // Closing the child's input means a client that asks for input reads end-of-stream
            // instead of waiting.
            p.getOutputStream().close();
            // All output is read before waitFor, so a full pipe cannot stall the child. The bytes
            // are decoded with the platform charset.
            String output = new String(p.getInputStream().readAllBytes()).trim();
            return p.waitFor() == 0 ? I18n.getString("TERM_TEST_PASSED") : output;
        } catch (Exception e) {
            return I18n.getString("MSG_SCM_CLIENT_FAILED", new Object[]{e.getMessage()});
        }
    }

    /**
     * The URL with the login and password before its host, when a login is given.
     */
    private static String withLogin(String url, String login, String password) {
        int i = url.indexOf("://");
        if (i < 0 || login.length() == 0)
            return url;
        String user = URLEncoder.encode(login, StandardCharsets.UTF_8);
        if (password.length() != 0)
            user += ":" + URLEncoder.encode(password, StandardCharsets.UTF_8);
        return url.substring(0, i + 3) + user + "@" + url.substring(i + 3);
    }
}

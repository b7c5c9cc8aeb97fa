/*
 * Runs the javagit diff wrapper and StandardOutputListener against a fresh throwaway repository.
 * main builds two commits through the git helper and reads both commit ids with rev-parse. It then
 * runs three diffs, each with its own new options object, and finally turns on FINE logging for
 * the listener's logger before notifying it.
 */
package com.vallalio.example;

import com.vallalio.app.scm.StandardOutputListener;

import edu.nyu.cs.javagit.api.commands.GitDiff;
import edu.nyu.cs.javagit.api.commands.GitDiffOptions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Makes a git repository with two commits that change a.txt and b.txt, prints the diff between
 * the commits, the diff of a.txt at the second commit, and of b.txt at the first commit (where git
 * answers "fatal" and the diff is retried), then logs a Bazaar notification.
 */
public class GitDiffExample {

    public static void main(String[] args) throws Exception {
        // Each run gets a new temporary directory, so no earlier repository state can change the
        // commits or their diffs.
        File repo = Files.createTempDirectory("gitdiff").toFile();
        git(repo, "init", "-q");
        Files.writeString(new File(repo, "a.txt").toPath(), "one\n");
        Files.writeString(new File(repo, "b.txt").toPath(), "first\n");
        git(repo, "add", ".");
        git(repo, "commit", "-q", "-m", "first");
        // The helper trims the output, so this is the bare commit id that the diff options expect.
        String first = git(repo, "rev-parse", "HEAD");
        Files.writeString(new File(repo, "a.txt").toPath(), "two\n");
        Files.writeString(new File(repo, "b.txt").toPath(), "second\n");
        git(repo, "commit", "-q", "-a", "-m", "second");
        String second = git(repo, "rev-parse", "HEAD");

        GitDiffOptions options = new GitDiffOptions();
        options.setDiffBetweenCommitId(true, first, second);
        System.out.println("== between " + first + " and " + second + "\n" + new GitDiff().diff(repo, options));
        // A new options object for each diff keeps the settings of the previous diff from carrying
        // over.
        options = new GitDiffOptions();
        options.setOptDiffByCommintIdAndPathFile(true, second, "a.txt");
        System.out.println("== a.txt at " + second + "\n" + new GitDiff().diff(repo, options));
        options = new GitDiffOptions();
        options.setOptDiffByCommintIdAndPathFile(true, first, "b.txt");
        System.out.println("== b.txt at " + first + " (retried)\n" + new GitDiff().diff(repo, options));

        // ConsoleHandler defaults to INFO, so both the handler and the logger must be lowered to
        // FINE for the listener's fine messages to print.
        Logger logger = Logger.getLogger(StandardOutputListener.class.getName());
        ConsoleHandler handler = new ConsoleHandler();
        handler.setLevel(Level.FINE);
        logger.addHandler(handler);
        logger.setLevel(Level.FINE);
        new StandardOutputListener().onNotify(new File(repo, "a.txt"));
    }

    private static String git(File repo, String... args) throws IOException, InterruptedException {
        // The five fixed words give each call its own committer identity, so commits work where no
        // global git user is set. For example, git(repo, "add", ".") runs git -c user.name=example
        // -c user.email=example@localhost add .
        String[] command = new String[args.length + 5];
        System.arraycopy(new String[] {"git", "-c", "user.name=example", "-c", "user.email=example@localhost"}, 0,
                command, 0, 5);
        System.arraycopy(args, 0, command, 5, args.length);
        // Merging stderr into stdout lets one read drain both streams before waitFor. This way a
        // failing command's message becomes the IOException's text.
        Process process = new ProcessBuilder(command).directory(repo).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        if (process.waitFor() != 0) {
            throw new IOException(out);
        }
        return out;
    }
}

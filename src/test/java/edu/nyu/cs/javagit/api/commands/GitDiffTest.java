/*
 * Tests GitDiff against a real repository built once with the git program: a first commit adds
 * a.txt and b.txt, and a second changes one line in each. git runs every command in that directory
 * with an author name and email given by -c, so commits work without any user configuration. It
 * returns the trimmed output after asserting exit code 0. The tests cover a diff between two
 * commits, one file at a commit, the retry after a fatal answer, and a missing repository.
 */
package edu.nyu.cs.javagit.api.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A repository whose second commit changes both a.txt and b.txt. */
public class GitDiffTest {

    /**
     * Static, because the static BeforeAll method builds the repository in it once for all tests.
     */
    @TempDir
    static Path dir;
    static File repo;
    static String first;
    static String second;

    private static String git(String... args) throws Exception {
        // Five fixed words, git and two -c pairs, come first and the arguments follow from index
        // 5; git("init", "-q") gives a command of seven words.
        String[] command = new String[args.length + 5];
        System.arraycopy(new String[] {"git", "-c", "user.name=test", "-c", "user.email=test@localhost"}, 0,
                command, 0, 5);
        System.arraycopy(args, 0, command, 5, args.length);
        Process process = new ProcessBuilder(command).directory(repo).redirectErrorStream(true).start();
        // Output is read before waitFor, and error output is merged into it, so git's message
        // appears when the exit code assertion fails.
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(0, process.waitFor(), out);
        return out;
    }

    @BeforeAll
    static void makeRepository() throws Exception {
        repo = dir.toFile();
        git("init", "-q");
        Files.writeString(dir.resolve("a.txt"), "one\n");
        Files.writeString(dir.resolve("b.txt"), "first\n");
        git("add", ".");
        git("commit", "-q", "-m", "first");
        // rev-parse HEAD gives the id of the commit just made.
        first = git("rev-parse", "HEAD");
        Files.writeString(dir.resolve("a.txt"), "two\n");
        Files.writeString(dir.resolve("b.txt"), "second\n");
        git("commit", "-q", "-a", "-m", "second");
        second = git("rev-parse", "HEAD");
    }

    @Test
    public void diffBetweenTwoCommits() throws Exception {
        GitDiffOptions options = new GitDiffOptions();
        options.setDiffBetweenCommitId(true, first, second);
        String diff = new GitDiff().diff(repo, options);
        // The output begins at the index line, and the diff --git header lines are absent.
        assertTrue(diff.startsWith("index "), diff);
        assertFalse(diff.contains("diff --git"), diff);
        assertTrue(diff.contains("--- a/a.txt\n+++ b/a.txt\n@@ -1 +1 @@\n-one\n+two\n"), diff);
        assertTrue(diff.contains("--- a/b.txt\n+++ b/b.txt\n@@ -1 +1 @@\n-first\n+second\n"), diff);
        // an unknown revision is answered as git answers it, with no retry
        options.setDiffBetweenCommitId(true, first, "unknown");
        assertTrue(new GitDiff().diff(repo, options).startsWith("fatal"));
    }

    @Test
    public void diffOfOneFileAtCommit() throws Exception {
        GitDiffOptions options = new GitDiffOptions();
        // Asks for the changes to a.txt made by the second commit.
        options.setOptDiffByCommintIdAndPathFile(true, second, "a.txt");
        String diff = new GitDiff().diff(repo, options);
        assertTrue(diff.startsWith("index ") && diff.contains("-one\n+two\n"), diff);
        assertFalse(diff.contains("b.txt"), diff);
        assertTrue(options.isOptDiffByCommintIdAndPathFile());
    }

    @Test
    public void fatalAnswerIsRetriedOnTheWholeCommitAndTheFileIsPicked() throws Exception {
        // The first commit has no parent, so git answers "fatal" to "<first>^ b.txt".
        GitDiffOptions options = new GitDiffOptions();
        options.setOptDiffByCommintIdAndPathFile(true, first, "b.txt");
        String diff = new GitDiff().diff(repo, options);
        // The request names the first commit, yet the result shows b.txt changing from "first" to
        // "second", with no part for a.txt.
        assertTrue(diff.startsWith("index ") && diff.contains("--- a/b.txt\n+++ b/b.txt\n"), diff);
        assertTrue(diff.contains("-first\n+second\n"), diff);
        assertFalse(diff.contains("a.txt") || diff.contains("fatal"), diff);
        assertTrue(options.isOptDiffByCommintIdAndPathFile());
        assertEquals("b.txt", options.getFilePath());
        // a changed line with the word index stays in the file's part
        Files.writeString(dir.resolve("b.txt"), "second\nindex\n");
        assertTrue(new GitDiff().diff(repo, options).endsWith("-first\n+second\n+index\n"));
        Files.writeString(dir.resolve("b.txt"), "second\n");

        options.setOptDiffByCommintIdAndPathFile(true, first, "c.txt");
        // A file that is in no diff gives an empty string.
        assertEquals("", new GitDiff().diff(repo, options));
    }

    @Test
    public void missingRepositoryIsRefused() {
        GitDiffOptions options = new GitDiffOptions();
        options.setDiffBetweenCommitId(true, first, second);
        // A directory that does not exist is refused with FileNotFoundException before git runs.
        assertThrows(FileNotFoundException.class, () -> new GitDiff().diff(new File(repo, "missing"), options));
    }
}

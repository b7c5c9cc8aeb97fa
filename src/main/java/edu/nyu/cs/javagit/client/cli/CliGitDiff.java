package edu.nyu.cs.javagit.client.cli;

import edu.nyu.cs.javagit.api.JavaGitConfiguration;
import edu.nyu.cs.javagit.api.JavaGitException;
import edu.nyu.cs.javagit.api.commands.CommandResponse;
import edu.nyu.cs.javagit.api.commands.GitDiffOptions;
import edu.nyu.cs.javagit.api.commands.GitDiffResponse;
import edu.nyu.cs.javagit.client.IGitDiff;
import edu.nyu.cs.javagit.utilities.CheckUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Client implementation of the functionality to run the <i>git-diff</i> command using a locally installed CLI git
 * client.
 * 
 */
public class CliGitDiff implements IGitDiff {

    private static final Log log = LogFactory.getLog(CliGitDiff.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public String diff(File repositoryPath, GitDiffOptions options) throws JavaGitException, IOException {

        log.error("CliGitDiff" + repositoryPath.getAbsolutePath() + " options " + options);
        CheckUtilities.checkFileValidity(repositoryPath);

        GitDiffResponse response = (GitDiffResponse) ProcessUtilities.runCommand(repositoryPath, buildCommand(
                repositoryPath, options), new GitDiffParser());

        // Only the first recorded error is reported, as code 420001 with its line number.
        if (response.containsError()) {
            int line = response.getError(0).getLineNumber();
            String error = response.getError(0).error();
            throw new JavaGitException(420001, "Line " + line + ", " + error);
        }
        String diff = response.getDiff();
        // On failure of the path mode, diff the whole commit and pick out the part of the file
        if(diff.startsWith("fatal") && options != null && options.isOptDiffByCommintIdAndPathFile()){
            // The retry runs with its own options, so the caller's keep the flag and the path. It
            // builds "diff <commitId>" through the null-path branch.
            String filePath = options.getFilePath();
            GitDiffOptions retry = new GitDiffOptions();
            retry.setOptDiffByCommintIdAndPathFile(false, options.getCommitId(), null);
            response =(GitDiffResponse) ProcessUtilities.runCommand(repositoryPath, buildCommand(repositoryPath, retry), new GitDiffParser());
            diff = fetchDiffFile(response.getDiff(), filePath);
        }
        return diff;
    }

    /**
     * Fetches a specific diff for a given file from a bigger diff log given by git command 
     * because of sometimes invalid git diff command for a filepath
     * @param diff
     * @param file
     * @return diff for a file
     */
    private String fetchDiffFile(String diff, String file) {
        StringBuilder sb = new StringBuilder();
        // The parser drops "diff" header lines, so each file's section starts at a line that
        // begins with "index ". Matching is by substring: a path contained in another file's name
        // also keeps that section. If nothing matches, the result is empty.
        for(String index : diff.split("(?m)^(?=index )")){
            if(index.contains(file)) {
                sb.append(index);
            }
        }
        return sb.toString();
    }

    /**
     * Builds the command line elements for running this command. In this case, it produces the following:
     * <ul>
     * <li>The git command</li>
     * <li>diff</li>
     * <li>GitDiffOptions</li>
     * <li>commitId</li>
     * </ul>
     * 
     * @param repositoryPath
     *            The local repository where the command will be run.
     * @param options
     *            Supported options include:
     *            <ul>
     *            <li>optDiffBetweenCommitId</li>
     *            <li>optDiffByCommintIdAndPathFile</li>
     *            </ul>
     * @return A list of command line elements that can be used to execute this command.
     */
    private List<String> buildCommand(File repositoryPath, GitDiffOptions options) {

        List<String> command = new ArrayList<String>();
        command.add(JavaGitConfiguration.getGitCommand());
        command.add("diff");
        if (options != null) {
            if (options.isOptDiffBetweenCommitId()) {
                // The range is passed as one argument, for example "abc..def".
                command.add(options.getBeginCommitId() + ".." + options.getEndCommitId());
            }
            if (options.isOptDiffByCommintIdAndPathFile()) {
                // The parent revision is diffed against the working tree, limited to the path. No
                // "--" precedes the path, so git may answer with a "fatal" message, which diff()
                // uses as the cue to retry.
                command.add(options.getCommitId() + "^");
                command.add(options.getFilePath());
            }
            // This branch runs when a commit id is set with no path and no range.
            if (!options.isOptDiffBetweenCommitId() && options.getFilePath() == null && options.getCommitId() != null) {
                command.add(options.getCommitId());
            }
        }
        return command;
    }

    /**
     * The parser used by this command to convert lines of git-diff output to GitDiffResponse objects.
     */
    public class GitDiffParser implements IParser {

        private GitDiffResponse response;

        /**
         * Constructs an instance of this parser for an GitDiffResponse.
         */
        public GitDiffParser() {
            response = new GitDiffResponse();
        }

        /** {@inheritDoc} */
        @Override
        public void parseLine(String line) {

            // Header lines are skipped so fetchDiffFile can split the output into sections on
            // "index". A "fatal" message line is kept.
            if (!line.startsWith("diff")) {
                response.addLine(line);

            }

        }

        /** {@inheritDoc} */
        @Override
        public void processExitCode(int code) {
            // The exit code is not used.
        }

        /** {@inheritDoc} */
        @Override
        public CommandResponse getResponse() throws JavaGitException {
            return response;
        }
    }
}

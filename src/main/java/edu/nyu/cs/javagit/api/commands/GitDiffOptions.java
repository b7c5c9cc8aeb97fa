package edu.nyu.cs.javagit.api.commands;

/**
 * Acts as a container for parameter options to the git-diff command.
 */

public class GitDiffOptions {
    /**
     * The two modes are independent flags. If both are set, the CLI client adds the arguments for
     * both to one command.
     */
    private boolean optDiffBetweenCommitId = false;
    private String beginCommitId;
    private String endCommitId;
    private boolean optDiffByCommintIdAndPathFile = false;
    private String commitId;
    private String filePath;

    /**
     * Set Diff between given commit and and path of the file
     * 
     * @param optDiffByCommintIdAndPathFile
     * @param commitId
     * @param filePath
     */
    public void setOptDiffByCommintIdAndPathFile(boolean optDiffByCommintIdAndPathFile, String commitId,
            String filePath) {
        // The commit id and path are stored even when the flag is false. A stored commit id with a
        // null path still makes the CLI client append the commit id on its own when no range is set.
        this.optDiffByCommintIdAndPathFile = optDiffByCommintIdAndPathFile;
        this.commitId = commitId;
        this.filePath = filePath;
    }

    /**
     * Set Diff between two commit history
     * 
     * @param optDiffBetweenCommitId
     * @param beginCommitId
     * @param endCommitId
     */
    public void setDiffBetweenCommitId(boolean optDiffBetweenCommitId, String beginCommitId, String endCommitId) {
        // The flag and both ids are replaced together. The ids are stored even when the flag is
        // false, but they are only read into the command when it is true.
        this.optDiffBetweenCommitId = optDiffBetweenCommitId;
        this.beginCommitId = beginCommitId;
        this.endCommitId = endCommitId;
    }

    /**
     * @return true if opted for the diff between two commit ids
     */
    public boolean isOptDiffBetweenCommitId() {
        return optDiffBetweenCommitId;
    }

    public String getBeginCommitId() {
        return beginCommitId;
    }

    public String getEndCommitId() {
        return endCommitId;
    }

    public boolean isOptDiffByCommintIdAndPathFile() {
        return optDiffByCommintIdAndPathFile;
    }

    public String getCommitId() {
        return commitId;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Provides a human-readable presentation of this object's state.
     */
    @Override
    public String toString() {
        return "GitDiffOptions{" + "optDiffBetweenCommitId=" + optDiffBetweenCommitId + ", beginCommitId='"
                + beginCommitId + '\'' + ", endCommitId='" + endCommitId + '\'' + ", optDiffByCommintIdAndPathFile="
                + optDiffByCommintIdAndPathFile + ", commitId='" + commitId + '\'' + ", filePath='" + filePath + '\''
                + '}';
    }
}

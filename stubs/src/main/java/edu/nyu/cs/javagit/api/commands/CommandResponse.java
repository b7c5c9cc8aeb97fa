// Stand-in for the JavaGit library's CommandResponse (no registry serves that library), written
// from its callers: what a command's parser hands back.
package edu.nyu.cs.javagit.api.commands;

public interface CommandResponse {
}

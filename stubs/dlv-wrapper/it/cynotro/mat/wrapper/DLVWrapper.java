/*
 * Stand-in for the outside ASP solver wrapper (no registry serves it): a small replacement kept in
 * stubs/ and compiled into the build. It runs the real solver, clingo (Debian's package gringo),
 * on a program text and hands back the answer sets it prints.
 */
package it.cynotro.mat.wrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DLVWrapper {

	private final String solverPath;

	public DLVWrapper(String solverPath) {
		this.solverPath = solverPath;
	}

	/**
	 * Runs the program on the solver with the given options; each answer set comes back as the list
	 * of its atoms. An unsatisfiable program gives an empty list.
	 */
	public List<List<String>> getAnswerSets(String program, String... options) throws DLVInvocationException {
		List<String> command = new ArrayList<String>();
		command.add(solverPath);
		command.addAll(Arrays.asList(options));
		String output;
		int exit;
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			try (OutputStream in = process.getOutputStream()) {
				in.write(program.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream out = process.getInputStream()) {
				output = new String(out.readAllBytes(), StandardCharsets.UTF_8);
			}
			exit = process.waitFor();
		} catch (IOException e) {
			throw new DLVInvocationException("could not run the solver " + solverPath, e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new DLVInvocationException("interrupted while running the solver", e);
		}
		// clingo's exit code is 10, 20 or 30 (satisfiable, unsatisfiable, search space exhausted),
		// 64 and above when it failed
		if (exit >= 64)
			throw new DLVInvocationException("the solver failed (" + exit + "): " + output);
		List<List<String>> answerSets = new ArrayList<List<String>>();
		String[] lines = output.split("\n");
		for (int i = 0; i < lines.length - 1; i++) {
			if (lines[i].startsWith("Answer:")) {
				String atoms = lines[i + 1].trim();
				answerSets.add(atoms.isEmpty() ? new ArrayList<String>() : Arrays.asList(atoms.split(" ")));
			}
		}
		return answerSets;
	}

}

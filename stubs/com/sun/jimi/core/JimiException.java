package com.sun.jimi.core;

/** Stand-in for Sun Jimi's exception (Jimi is served by no registry); thrown by the javax.imageio based stand-ins. */
public class JimiException extends Exception {

	public JimiException(String msg) {
		super(msg);
	}
}

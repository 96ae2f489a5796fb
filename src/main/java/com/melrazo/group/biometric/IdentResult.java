package com.melrazo.group.biometric;

/**
 * One identification match: the enrolled subject's id (a finger number as text) and its score.
 */
public class IdentResult {
	public String ID;
	public int Score;

	public IdentResult(String id, int score) {
		ID = id;
		Score = score;
	}
}

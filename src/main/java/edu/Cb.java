package edu;

/** A task run once its moment comes, such as one show of an ad or the game's notice that it is done. */
public interface Cb {
	/**
	 * Takes and returns nothing, so any state the task needs travels in the implementing object.
	 */
	void callback();
}

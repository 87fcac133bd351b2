package com.melvivio.nfilter;

/**
 * Shows the PIN keypad's top bar below the status bar once the container is laid out ({@link LayoutPositionTask}).
 */
public class ContainerShowTask extends LayoutPositionTask {

	public ContainerShowTask(KeypadLayout owner) {
		super(owner);
	}
}

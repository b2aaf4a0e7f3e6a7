/*
 * Stand-in for com.xuggle.xuggler.IRational of the Xuggler video library the program was built
 * with: a fraction such as a frame rate (15/1).
 */
package com.xuggle.xuggler;

public class IRational {

	private final int numerator;
	private final int denominator;

	private IRational(int numerator, int denominator) {
		this.numerator = numerator;
		this.denominator = denominator;
	}

	public static IRational make(int numerator, int denominator) {
		return new IRational(numerator, denominator);
	}

	public double getDouble() {
		return (double) numerator / denominator;
	}
}

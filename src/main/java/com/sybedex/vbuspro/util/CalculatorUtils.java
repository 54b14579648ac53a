/*
 * Keeps one pending operator with its left operand until the next operator or "=", so operations
 * apply strictly left to right with no precedence. The caller reads the displayed value with
 * getResult after each step. For example, 2 + 3 * 4 = runs as: "+" stores 2, "*" computes 2 + 3 =
 * 5 and stores it, and "=" computes 5 * 4 = 20.
 */
package com.sybedex.vbuspro.util;

/**
 * Engine of the pop-up calculator. A typed number is set as the operand; each key's operation
 * then works on it: "+", "-", "*", "/" and "=" finish the pending operation and wait for the next
 * operand, "%", "1/x" and "+/-" change the operand itself, "C" clears all but the memory, and
 * "MC", "M+", "M-", "MR" clear, add to, subtract from and recall the memory.
 */
public class CalculatorUtils {

	private double operand = 0;
	private double waitingOperand = 0;
	private String waitingOperator = "";
	/**
	 * Survives "C"; only "MC" resets it.
	 */
	private double memory = 0;
	/** True once an operand was typed after the last operator, so a second operator only replaces it. */
	private boolean newOperand = false;

	public void setOperand(double operand) {
		this.operand = operand;
		newOperand = true;
	}

	public double getResult() {
		return operand;
	}

	public void performOperation(String operator) {
		if (operator.equals("C")) {
			operand = 0;
			waitingOperand = 0;
			waitingOperator = "";
		} else if (operator.equals("MC")) {
			memory = 0;
		} else if (operator.equals("M+")) {
			memory += operand;
		} else if (operator.equals("M-")) {
			memory -= operand;
		} else if (operator.equals("MR")) {
			// Recalling memory counts as typing a number, so the next operator applies the pending
			// operation to it.
			setOperand(memory);
		} else if (operator.equals("+/-")) {
			operand = -operand;
		} else if (operator.equals("1/x")) {
			// An operand of 0 is left as 0, so no infinity reaches the display.
			if (operand != 0)
				operand = 1 / operand;
		} else if (operator.equals("%")) {
			// 200 + 10 % gives 200 + 20; alone, 10 % gives 0.1.
			operand = waitingOperator.length() > 0 && !waitingOperator.equals("=") ? waitingOperand * operand / 100 : operand / 100;
		} else {
			// Operators pressed in a row without a new number only replace the pending one. For
			// example, 5 + * 3 = gives 15. "=" always applies the pending operation, but a second
			// "=" finds "=" pending and changes nothing.
			if (newOperand || operator.equals("="))
				performWaitingOperation();
			waitingOperator = operator;
			// The current value becomes the left side of the operation that is now pending.
			waitingOperand = operand;
			newOperand = false;
		}
	}

	private void performWaitingOperation() {
		if (waitingOperator.equals("+")) {
			operand = waitingOperand + operand;
		} else if (waitingOperator.equals("-")) {
			operand = waitingOperand - operand;
		} else if (waitingOperator.equals("*")) {
			operand = waitingOperand * operand;
		} else if (waitingOperator.equals("/")) {
			// A zero divisor is left as the result, so 7 / 0 = shows 0.
			if (operand != 0)
				operand = waitingOperand / operand;
		}
	}
}

/*
 * Searches for values of a sheet's changing cells that minimise, maximise or hit a target for an
 * objective under cell constraints, forcing the cells of some constraints to whole numbers by
 * branch and bound. The constructor counts constraint rows, and branchAndBound allocates the work
 * arrays and takes nodes from a first-in, first-out queue. For each node, iterate runs a
 * sequential quadratic programming loop: finite-difference derivatives from computeJacobian, a
 * quadratic subproblem solved by solveActiveSet, a line search or backtracking step, then a damped
 * BFGS update. All evaluations go through evaluateMerit, which refills the shared row values in
 * gradient and can set the failed flag that every caller checks.
 */
package app.constraint;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.formula.CellFormulaEngine;
import b.g.format.NumberFormatter;
import app.solid.image.IntList;
import app.paste.CellRange;

import java.util.ArrayList;
import java.util.Vector;

public class MipSolver {
	private Sheet table;
	private Objective evaluator;
	private boolean nonNegative;
	private boolean earlyStop;
	/**
	 * The first branchAndBound call allocates and seeds the queue; after that, calls resume where
	 * the previous one stopped.
	 */
	private boolean needsInit = true;
	private boolean needsRefresh = true;
	/**
	 * Set when the next loop pass must take a fresh node. It stays false after an early-stop
	 * return, so the next solve call continues the same node.
	 */
	private boolean nodePending;
	private int numVars;
	private int objectiveType;
	private double target;
	private int numEntries;
	private ArrayList entries;
	private int timeLimitMs;
	private int maxIterations;
	/**
	 * Kept squared so it can be compared with the squared step length without a square root.
	 */
	private double toleranceSq;
	private double integerTol;
	private double[] startPoint;
	private double[] current;
	private double[] bestPoint;
	/**
	 * One entry per bounded cell; Integer.MIN_VALUE and Integer.MAX_VALUE mean that side is
	 * unbounded.
	 */
	private int[] lowerBounds;
	private int[] upperBounds;
	/**
	 * Rows from op 1 cells plus the target row. These also count in numInequalities, which is the
	 * total number of constraint rows before branch bounds.
	 */
	private int numEqualities;
	private int numInequalities;
	private int numBounded;
	/**
	 * numFixed counts bounds with equal sides, which become equality rows; numBoundRows counts
	 * every row the node's bounds add.
	 */
	private int numFixed;
	private int numBoundRows;
	/**
	 * Sized numInequalities + 2 * numBounded, like the other row arrays, so each bounded cell has
	 * room for two bound rows.
	 */
	private double[] multipliers;
	private double[] weights;
	/**
	 * Changing-cell indices of op 3 and op 4 cells, in constraint order.
	 */
	private int[] boundedIndices;
	private int iterations;
	private int nodesExplored;
	private double lastValue;
	private double rawValue;
	/**
	 * Row values at the base point. computeJacobian copies them out of gradient before perturbing
	 * the point.
	 */
	private double[] constraintVals;
	/**
	 * Holds the constraint row values of the most recently evaluated point: equality rows first,
	 * then the rows that must stay at or above zero.
	 */
	private double[] gradient;
	private double objectiveValue;
	/**
	 * Derivative of the merit, filled by computeJacobian.
	 */
	private double[] direction;
	/**
	 * Gradient of the Lagrangian at the start of an iteration, kept so the gradient difference can
	 * be formed after the step.
	 */
	private double[] stepBuf;
	private double[] scaledStep;
	private double[] jacobianStep;
	private double[][] jacobian;
	private double[] searchDir;
	/**
	 * Gradient difference for the Hessian update, damped in place by updateHessian.
	 */
	private double[] trialPoint;
	private double[][] hessian;
	private double[] gradDiff;
	private double[][] updateMatrix;
	/**
	 * Point along a step, shared by the line searches so the base point is never moved while
	 * probing.
	 */
	private double[] workVector;
	private double[][] inverseMatrix;
	private ArrayList scratchList = new ArrayList(16);
	private double[] rhsValues;
	double[][] factorQ;
	double[][] factorR;
	double[][] factorTranspose;
	/**
	 * A node is a Vector holding a start point, optionally followed by its lower and upper bound
	 * arrays.
	 */
	Vector currentNode = new Vector();
	/**
	 * Nodes are taken from the front and appended at the back.
	 */
	ArrayList nodeStack = new ArrayList();
	double bestObjective = Double.MAX_VALUE;
	boolean foundSolution;
	private boolean failed;
	private long startTime;
	private boolean verbose;

	public static void main(String[] args) {
	}

	MipSolver(Solver solver) {
		// Diagnostic printing is switched by this flag; the wall-clock limit in iterate is skipped
		// while it is set.
		verbose = solver.nonNegative;
		table = solver.sheet;
		evaluator = solver.createEngine();
		numVars = evaluator.getNumVariables();
		objectiveType = solver.targetMode;
		target = solver.targetValue;
		entries = solver.constraints;
		IntList indices = new IntList(numVars);
		numEntries = entries.size();
		int total = 0;
		for (int idx = 0; idx < numEntries; ++idx) {
			int row;
			Constraint constraint = (Constraint) entries.get(idx);
			CellRange range = constraint.getRange();
			int minRow = range.getMinRow();
			int maxRow = range.getMaxRow();
			// A range whose max lies before its min is treated as a single row or column.
			if (maxRow < minRow) {
				maxRow = minRow;
			}
			int minCol = range.getMinCol();
			int maxCol = range.getMaxCol();
			if (maxCol < minCol) {
				maxCol = minCol;
			}
			// For example, rows 2 to 4 and columns 1 to 2 give 3 * 2 = 6 cells, one row each.
			int cellCount = (maxRow - minRow + 1) * (maxCol - minCol + 1);
			// too many constrained cells: give up
			if ((total += cellCount) > 200) {
				failed = true;
				return;
			}
			int op = constraint.getOperator();
			// An op 1 cell adds one equality row. It also counts in numInequalities, because that
			// field is the total row count.
			if (op == 1) {
				numEqualities += cellCount;
				numInequalities += cellCount;
				continue;
			}
			if (op == 0 || op == 2) {
				numInequalities += cellCount;
				continue;
			}
			// Any other operator value adds no rows and no bounds.
			if (op != 3 && op != 4) continue;
			// op 4 adds two rows per cell, value >= 0 and 1 - value >= 0 in fillConstraints, and
			// its cells are also branched on.
			if (op == 4) {
				numInequalities += 2 * cellCount;
			}
			numBounded += cellCount;
			// Cells that are not changing cells (index -1) get no bounded index.
			for (row = minRow; row <= maxRow; ++row) {
				for (int col = minCol; col <= maxCol; ++col) {
					int index = solver.indexOfChangingCell(row, col);
					if (index == -1) continue;
					indices.add(index);
				}
			}
		}
		boundedIndices = indices.toArray();
		indices.clear();
		// The solver's count is taken as seconds here and turned into milliseconds.
		timeLimitMs = solver.maxIterations * 1000;
		maxIterations = solver.maxSubIterations;
		toleranceSq = solver.precision * solver.precision;
		// For example, a stepLimit of 5 lets a value within 0.05 of a whole number count as
		// integral.
		integerTol = solver.stepLimit * 0.01;
		nonNegative = (solver.flags & 2) != 0;
		earlyStop = (solver.flags & 8) != 0;
		// One row x_j >= 0 per variable.
		if (nonNegative) {
			numInequalities += numVars;
		}
		// Target mode adds the equality row value - target, which fillConstraints writes.
		if (objectiveType == 2) {
			++numEqualities;
			++numInequalities;
		}
	}

	public int solve() {
		// Set by the constructor when more than 200 constrained cells were counted.
		if (failed) {
			return -1;
		}
		// Any exception during the search, and any evaluation that sets failed, both become -1;
		// other codes come from branchAndBound.
		try {
			int result = branchAndBound();
			if (failed) {
				return -1;
			}
			return result;
		} catch (Exception ex) {
			return -1;
		}
	}

	public void resetIterations() {
		// The count accumulates across nodes and solve calls, and iterate compares it with
		// maxIterations. Resetting it gives the next call a fresh budget.
		iterations = 0;
	}

	double getRawValue() {
		return rawValue;
	}

	private double snapToInteger(double value) {
		// Snaps only values within a relative 1e-6 of a nonzero whole number. For example,
		// 2.0000001 is off by 1e-7, which is below 2e-6, so it returns 2. Zero is never snapped
		// because its tolerance would be zero.
		double rint = Math.rint(value);
		if (rint != 0.0 && Math.abs(value - rint) < 1.0E-6 * Math.abs(rint)) {
			return rint;
		}
		return value;
	}

	// forward-difference derivatives of the merit and of every constraint row
	private void computeJacobian(double base, double[] point, double[] derivatives) {
		// gradient is overwritten by every perturbed evaluation, so the base values are copied
		// into constraintVals first.
		VectorMath.copy(constraintVals, gradient);
		for (int i = 0; i < numVars; ++i) {
			double original = point[i];
			double absValue = Math.abs(original);
			boolean small = absValue <= 0.1;
			// Relative step for larger values, absolute step near zero. For example, x = 5 gives
			// step 5e-6 and invStep 200000, exactly 1/step.
			double step = small ? 1.0E-7 : 1.0E-6 * absValue;
			double invStep = small ? 1.0E7 : 1000000.0 / absValue;
			point[i] = original + step;
			double merit = evaluateMerit(point);
			if (failed) {
				return;
			}
			// In target mode the merit is half the squared length of the point, whose derivative
			// is the coordinate itself, so it is set exactly.
			if (objectiveType == 2) {
				derivatives[i] = original;
			} else {
				derivatives[i] = snapToInteger((merit - base) * invStep);
			}
			// Covers every row of the node: constraint rows plus bound rows.
			for (int row = numInequalities + numBoundRows - 1; row >= 0; --row) {
				double diff = (gradient[row] - constraintVals[row]) * invStep;
				jacobian[row][i] = snapToInteger(diff);
			}
			// Restores the coordinate so the caller's point is unchanged on a normal return.
			point[i] = original;
		}
	}

	private double evaluateMerit(double[] point) {
		// For type 0 the merit is negated so minimising it maximises the value. For type 2 the
		// merit is half the squared norm, and value - target enters as an equality row. A
		// non-finite result sets failed and leaves objectiveValue and the rows unchanged.
		double value = evaluator.evaluate(point);
		rawValue = value;
		double merit = value;
		if (objectiveType == 0) {
			merit = -merit;
		} else if (objectiveType == 2) {
			double sum = 0.0;
			for (int i = point.length - 1; i >= 0; --i) {
				sum += point[i] * point[i];
			}
			merit = sum * 0.5;
		}
		if (!NumberFormatter.isFinite(rawValue) || !NumberFormatter.isFinite(merit)) {
			failed = true;
			return 0.0;
		}
		// Refills gradient with row values for this point, using the unaltered evaluator result.
		fillConstraints(point, rawValue);
		objectiveValue = merit;
		return merit;
	}

	// equality rows go to the front, inequality rows after numEqualities + numFixed
	private void fillConstraints(double[] point, double merit) {
		int index = 0;
		// Inequality rows start after the equality block. Equality rows use index from zero: op 1
		// rows, then fixed bounds, with the target row last.
		int slot = numEqualities + numFixed;
		if (objectiveType == 2) {
			// For example, two op 1 cells plus target mode give numEqualities 3; with one fixed
			// bound, slot is 4 and row 3 holds value - target.
			gradient[slot - 1] = merit - target;
		}
		for (int idx = 0; idx < numEntries; ++idx) {
			Constraint constraint = (Constraint) entries.get(idx);
			int op = constraint.getOperator();
			// op 3 cells add no row here; only their branch bounds produce rows.
			if (op == 3) continue;
			CellRange range = constraint.getRange();
			int minRow = range.getMinRow();
			int maxRow = range.getMaxRow();
			if (maxRow < minRow) {
				maxRow = minRow;
			}
			int minCol = range.getMinCol();
			int maxCol = range.getMaxCol();
			if (maxCol < minCol) {
				maxCol = minCol;
			}
			FormulaValue formula = constraint.getFormula();
			scratchList.clear();
			boolean singleRef = false;
			if (op <= 2) {
				// With one collected value, every cell compares with it. Otherwise the values are
				// consumed one per cell in row-major order.
				CellFormulaEngine.collectReferences(formula, table, 0, 0, scratchList);
				singleRef = scratchList.size() == 1;
			}
			int refIndex = 0;
			for (int row = minRow; row <= maxRow; ++row) {
				for (int col = minCol; col <= maxCol; ++col) {
					double refValue;
					Object cellValue = table.getCellValue(row, col);
					// Formula cells are compared through their computed value.
					if (cellValue instanceof FormulaValue) {
						cellValue = ((FormulaValue) cellValue).getValue();
					}
					double value = Objective.toDouble(cellValue);
					// A non-numeric cell stops the whole solve through failed.
					if (Double.isNaN(value)) {
						failed = true;
						return;
					}
					refValue = 0.0;
					if (op <= 2) {
						int refPos;
						ArrayList refs = scratchList;
						if (singleRef) {
							refPos = 0;
						} else {
							refPos = refIndex;
							++refIndex;
						}
						refValue = Objective.toDouble(refs.get(refPos));
					}
					if (Double.isNaN(refValue)) {
						failed = true;
						return;
					}
					// Rows are written so that feasibility means >= 0, or = 0 for op 1: op 0 gives
					// refValue - value, op 2 gives value - refValue.
					if (op == 0) {
						gradient[slot++] = refValue - value;
						continue;
					}
					if (op == 1) {
						gradient[index++] = value - refValue;
						continue;
					}
					if (op == 2) {
						gradient[slot++] = value - refValue;
						continue;
					}
					if (op != 4) continue;
					// Both rows are non-negative only when the cell lies between 0 and 1.
					gradient[slot++] = value;
					gradient[slot++] = 1.0 - value;
				}
			}
		}
		if (nonNegative) {
			for (int j = 0; j < numVars; ++j) {
				gradient[slot++] = point[j];
			}
		}
		// Bound rows follow the same rules loadNode used to count them: a fixed bound is one
		// equality row, and each finite side is one inequality row.
		for (int bi = 0; bi < numBounded; ++bi) {
			int col = boundedIndices[bi];
			int lo = lowerBounds[bi];
			int hi = upperBounds[bi];
			if (lo == hi) {
				gradient[index++] = point[col] - lo;
				continue;
			}
			if (lo > Integer.MIN_VALUE) {
				gradient[slot++] = point[col] - lo;
			}
			if (hi >= Integer.MAX_VALUE) continue;
			gradient[slot++] = hi - point[col];
		}
	}

	private boolean isNearInteger(double value) {
		// For example, with integerTol 0.05, 2.96 rounds to 3 and is off by 0.04, so it counts as
		// integral.
		double rint = Math.rint(value);
		if (rint == value) {
			return true;
		}
		if (Math.abs(rint - value) <= integerTol) {
			return true;
		}
		return false;
	}

	private void allocate() {
		current = new double[numVars];
		bestPoint = new double[numVars];
		lowerBounds = new int[numBounded];
		// The root node has no bounds, so every side starts unbounded.
		VectorMath.fill(lowerBounds, Integer.MIN_VALUE);
		upperBounds = new int[numBounded];
		VectorMath.fill(upperBounds, Integer.MAX_VALUE);
		multipliers = new double[numInequalities + 2 * numBounded];
		startPoint = evaluator.getStartPoint();
		// current is seeded from the evaluator's start point, and the root node takes this array.
		VectorMath.copy(current, startPoint);
		direction = new double[numVars];
		stepBuf = new double[numVars];
		scaledStep = new double[numVars];
		jacobianStep = new double[numVars];
		searchDir = new double[numVars];
		trialPoint = new double[numVars];
		hessian = new double[numVars][numVars];
		gradDiff = new double[numVars];
		updateMatrix = new double[numVars][numVars];
		workVector = new double[numVars];
		inverseMatrix = new double[numVars][numVars];
		weights = new double[numInequalities + 2 * numBounded];
		constraintVals = new double[numInequalities + 2 * numBounded];
		gradient = new double[numInequalities + 2 * numBounded];
		jacobian = new double[numInequalities + 2 * numBounded][numVars];
		factorQ = new double[numVars][numVars];
		factorR = new double[numVars][numVars];
		factorTranspose = new double[numVars][numVars];
		rhsValues = new double[numInequalities + 2 * numBounded];
		// Fresh queue and best-so-far, so a new search never sees stale nodes.
		currentNode = new Vector();
		nodeStack = new ArrayList();
		bestObjective = Double.MAX_VALUE;
		foundSolution = false;
		startTime = System.currentTimeMillis();
		iterations = 0;
		nodesExplored = 0;
	}

	// a node holds the start point and, optionally, its lower and upper integer bounds
	private void loadNode(Vector node) {
		// Clears the previous node's rows and multipliers so no rows carry over into this node.
		VectorMath.zero(gradient);
		VectorMath.zero(multipliers);
		// The node's own array becomes current, so iterate moves that array in place.
		current = (double[]) node.get(0);
		numBoundRows = numFixed = 0;
		// The root carries no bounds and keeps the unbounded arrays set up by allocate.
		if (node.size() == 1) {
			return;
		}
		lowerBounds = (int[]) node.get(1);
		upperBounds = (int[]) node.get(2);
		for (int bi = 0; bi < numBounded; ++bi) {
			int lo = lowerBounds[bi];
			int hi = upperBounds[bi];
			// For example, lo = 2 and hi = MAX_VALUE add one row, lo = hi = 3 adds one equality
			// row, and lo = 1, hi = 4 adds two.
			if (lo == Integer.MIN_VALUE && hi == Integer.MAX_VALUE) continue;
			if (lo == hi) {
				++numBoundRows;
				++numFixed;
				continue;
			}
			if (lo > Integer.MIN_VALUE) {
				++numBoundRows;
			}
			if (hi >= Integer.MAX_VALUE) continue;
			++numBoundRows;
		}
		needsRefresh = true;
	}

	int getNodesExplored() {
		return nodesExplored;
	}

	// branch and bound over the integer-constrained cells
	private int branchAndBound() {
		// Later calls skip setup and continue with the queue, node and iteration state left by the
		// previous call.
		if (needsInit) {
			allocate();
			VectorMath.copy(current, evaluator.getStartPoint());
			currentNode.add(current);
			nodeStack.add(currentNode);
			nodePending = true;
			needsInit = false;
		}
		while (true) {
			if (nodePending) {
				// Taking from the front makes the queue first-in, first-out, so nodes are explored
				// level by level.
				currentNode = (Vector) nodeStack.remove(0);
				loadNode(currentNode);
				needsRefresh = true;
				++nodesExplored;
			}
			int status = iterate();
			if (failed) {
				return -1;
			}
			// Cleared before the early returns, so after status 1 the next call re-enters iterate
			// on the same node without reloading it.
			nodePending = false;
			// Time limit (-2), iteration cap (-3) and early stop (1) end the search at once and
			// return the same code.
			if (status == -2) {
				return -2;
			}
			if (status == -3) {
				return -3;
			}
			if (status == 1) {
				return 1;
			}
			nodePending = true;
			// A node that did not converge, or whose merit is no better than the best integral
			// one, is pruned without branching.
			if (status != 0 || objectiveValue >= bestObjective) {
				if (!nodeStack.isEmpty()) continue;
				break;
			}
			boolean integral = true;
			int idx = 0;
			// Branches on the first bounded cell that is not near a whole number. For example, x =
			// 2.4 with no bounds gives a down child at x = 2 with upper bound 2, and an up child
			// at x = 3 with lower bound 3.
			while (idx < numBounded) {
				int col = boundedIndices[idx];
				if (isNearInteger(current[col])) {
					++idx;
					continue;
				}
				integral = false;
				double floor = Math.floor(current[col]);
				double[] down = new double[numVars];
				VectorMath.copy(down, current);
				down[col] = floor;
				// The down child needs its own copies, because the up child reuses this node's
				// bound arrays and changes them in place.
				int[] lowDown = (int[]) lowerBounds.clone();
				int[] highDown = (int[]) upperBounds.clone();
				if (floor < highDown[idx]) {
					highDown[idx] = (int) floor;
				}
				// A child whose bounds have crossed has no feasible integers and is not queued.
				if (lowDown[idx] <= highDown[idx]) {
					currentNode = new Vector();
					currentNode.add(down);
					currentNode.add(lowDown);
					currentNode.add(highDown);
					nodeStack.add(currentNode);
				}
				double ceil = Math.ceil(current[col]);
				double[] up = new double[numVars];
				VectorMath.copy(up, current);
				up[col] = ceil;
				if (ceil > lowerBounds[idx]) {
					lowerBounds[idx] = (int) ceil;
				}
				if (lowerBounds[idx] <= upperBounds[idx]) {
					currentNode = new Vector();
					currentNode.add(up);
					currentNode.add(lowerBounds);
					currentNode.add(upperBounds);
					nodeStack.add(currentNode);
				}
				break;
			}
			if (integral) {
				// Rounds the branched cells and re-evaluates, so objectiveValue belongs to the
				// rounded point before it is compared with the best.
				roundAndEvaluate();
				if (failed) {
					return -1;
				}
				if (objectiveValue < bestObjective) {
					bestObjective = objectiveValue;
					VectorMath.copy(bestPoint, current);
					foundSolution = true;
				}
				// Target mode accepts the first integral solution.
				if (objectiveType == 2) {
					return 0;
				}
			}
			if (nodeStack.isEmpty()) {
				break;
			}
		}
		if (foundSolution) {
			// Evaluates the best point again so the evaluator's last evaluation is at bestPoint.
			evaluator.evaluate(bestPoint);
			return 0;
		}
		// No integral solution was found before the queue emptied.
		return -4;
	}

	double[] collectGradient() {
		// Returns one value per constraint cell in constraint order. Only op 0 and op 2 cells get
		// their row value; op 1, 3 and 4 positions stay zero.
		double[] result = new double[numInequalities + numBounded];
		int pos = 0;
		int slot = numEqualities + numFixed;
		for (int idx = 0; idx < numEntries; ++idx) {
			Constraint constraint = (Constraint) entries.get(idx);
			int op = constraint.getOperator();
			CellRange range = constraint.getRange();
			int minRow = range.getMinRow();
			int maxRow = range.getMaxRow();
			if (maxRow < minRow) {
				maxRow = minRow;
			}
			int minCol = range.getMinCol();
			int maxCol = range.getMaxCol();
			if (maxCol < minCol) {
				maxCol = minCol;
			}
			int cellCount = (maxRow - minRow + 1) * (maxCol - minCol + 1);
			// op 1 rows live in the equality block and op 3 has no rows, so slot does not move for
			// them.
			if (op == 1 || op == 3) {
				pos += cellCount;
				continue;
			}
			if (op == 4) {
				// op 4 cells own two rows each in the inequality block.
				pos += cellCount;
				slot += 2 * cellCount;
				continue;
			}
			System.arraycopy(gradient, slot, result, pos, cellCount);
			pos += cellCount;
			slot += cellCount;
		}
		return result;
	}

	private void roundAndEvaluate() {
		for (int idx = 0; idx < numBounded; ++idx) {
			int col = boundedIndices[idx];
			// Math.rint rounds halves to the even neighbour.
			current[col] = Math.rint(current[col]);
		}
		evaluateMerit(current);
	}

	// gradOut[0] receives the weighted violation, gradOut[1] the largest violation
	private double evaluateWithGradient(double[] point, double[] gradOut) {
		double merit = evaluateMerit(point);
		if (failed) {
			return 0.0;
		}
		double maxAbs = 0.0;
		double sum = 0.0;
		// Equality rows contribute their absolute value. Inequality rows below count only when
		// negative. For example, weight 2 on a row at -0.5 adds 1.0 to the sum and makes the
		// largest violation 0.5.
		int i = numEqualities + numFixed - 1;
		while (i >= 0) {
			double abs = Math.abs(gradient[i]);
			if (abs > maxAbs) {
				maxAbs = abs;
			}
			sum += weights[i] * abs;
			--i;
		}
		i = numEqualities + numFixed;
		while (i < numInequalities + numBoundRows) {
			double neg = -gradient[i];
			if (neg > 0.0) {
				if (neg > maxAbs) {
					maxAbs = neg;
				}
				sum += weights[i] * neg;
			}
			++i;
		}
		gradOut[0] = sum;
		gradOut[1] = maxAbs;
		return merit;
	}

	private double evaluateAlongStep(double[] point, double[] step, double alpha) {
		// The step is taken in workVector, so point stays at the base.
		VectorMath.copy(workVector, point);
		VectorMath.addScaled(workVector, step, alpha);
		return evaluateMerit(workVector);
	}

	private double evaluateGradientAlong(double[] point, double[] step, double alpha,
			double[] gradOut) {
		VectorMath.copy(workVector, point);
		VectorMath.addScaled(workVector, step, alpha);
		return evaluateWithGradient(workVector, gradOut);
	}

	// brackets a minimum along dir, then refines it by parabolic interpolation
	private int lineSearch(double base, double[] point, double[] dir, double maxStep,
			int mode, double[] stepOut) {
		double ratio;
		double maxRatio = 0.0;
		int maxIndex = -1;
		// Finds the coordinate with the largest |x_k / d_k|, treating a zero x_k as 1, to scale
		// the first trial step.
		for (int k = 0; k < numVars; ++k) {
			if (dir[k] == 0.0)
				continue;
			ratio = point[k];
			if (ratio == 0.0) {
				ratio = 1.0;
			}
			double absRatio = Math.abs(ratio / dir[k]);
			if (!(absRatio > maxRatio))
				continue;
			maxRatio = absRatio;
			maxIndex = k;
		}
		double initialStep;
		// Mode 1 tries 5% of that ratio; mode 2 tries a tiny step. Otherwise the step is clamped:
		// with scale 10 and maxStep 1 it lies between 5e-8 and 0.005.
		if (mode == 1) {
			initialStep = maxRatio * 0.05;
		} else {
			double scale = 1.0;
			if (maxIndex != -1) {
				scale = Math.abs(dir[maxIndex]);
			}
			if (mode == 2) {
				initialStep = 5.0E-7 / scale;
			} else {
				initialStep = Math.max(5.0E-7 / scale, Math.min(0.05 / scale, maxStep));
			}
		}
		double step = initialStep;
		double lo = 0.0;
		double spare = 0.0;
		double prevValue = base;
		double spareB = 0.0;
		double hi = 0.0;
		double fHi = 0.0;
		int tries = 0;
		int factor = 1;
		boolean bracketed = false;
		while (true) {
			double alpha = lo + step;
			double value = evaluateAlongStep(point, dir, alpha);
			if (failed) {
				return -1;
			}
			// A decrease starts the bracket. Unless an earlier rise already fixed the upper end,
			// the step doubles until the merit rises again, giving three points with the middle
			// one lowest.
			if (prevValue >= value) {
				double loA = lo;
				double loF = prevValue;
				double midA = alpha;
				double midF = value;
				int expand = 0;
				if (!bracketed) {
					while (true) {
						double nextAlpha = alpha + step;
						double nextValue = evaluateAlongStep(point, dir, nextAlpha);
						if (failed) {
							return -1;
						}
						if (value <= nextValue) {
							loA = lo;
							midA = alpha;
							hi = nextAlpha;
							loF = prevValue;
							midF = value;
							fHi = nextValue;
							break;
						}
						// Thirty doublings without a rise are treated as an unbounded direction.
						if (++expand >= 30) {
							return -4;
						}
						lo = alpha;
						alpha = nextAlpha;
						prevValue = value;
						value = nextValue;
						step *= 2.0;
					}
				}
				// Vertex of the parabola through the three bracket points. If the denominator is
				// near zero, or the vertex is not lower, the middle point is kept.
				double num = (loA - midA) * (loA + midA) * fHi + (midA - hi) * (midA + hi) * loF
						+ (hi - loA) * (hi + loA) * midF;
				double den = 2.0 * ((loA - midA) * fHi + (midA - hi) * loF + (hi - loA) * midF);
				double best = midA;
				// lastValue holds the merit at the returned step, and iterate passes it to the
				// next derivative computation.
				lastValue = midF;
				if (Math.abs(den) >= 1.0E-15) {
					double cand = num / den;
					double candValue = evaluateAlongStep(point, dir, cand);
					if (failed) {
						return -1;
					}
					if (candValue < midF) {
						best = cand;
						lastValue = candValue;
					}
				}
				stepOut[0] = best;
				return 0;
			}
			// A rise makes this trial the upper end of the bracket, and the step is divided by a
			// factor that doubles each time.
			hi = alpha;
			fHi = value;
			bracketed = true;
			// After nine rises, 2 asks the caller to retry with the tiny mode-2 step; 3 says even
			// that failed.
			if (tries++ >= 8) {
				if (mode == 2) {
					return 3;
				}
				return 2;
			}
			factor = (int) (factor * 2.0);
			step /= factor;
		}
	}

	// backtracking on the penalised merit with safeguarded quadratic steps
	private double backtrackingStep(double[] point, double[] dir, double[] gradOut) {
		double shrink = 0.1;
		// Evaluating at step 0 gives the base merit and its penalty for the sufficient-decrease
		// test.
		double baseValue = evaluateGradientAlong(point, dir, 0.0, gradOut);
		if (failed) {
			return -1.0;
		}
		double slope0 = baseValue + gradOut[0];
		// Estimated slope of the penalised merit along dir. If it is not negative, dir is flipped
		// so the search goes downhill; dir is searchDir, so the flip is kept.
		double slope = VectorMath.dot(direction, dir) - gradOut[0];
		if (slope >= 0.0) {
			VectorMath.scale(dir, -1.0, dir);
			slope = VectorMath.dot(direction, dir) - gradOut[0];
		}
		int tries = 0;
		double alpha = 1.0;
		do {
			double value = evaluateGradientAlong(point, dir, alpha, gradOut);
			if (failed) {
				return -1.0;
			}
			double penalized = value + gradOut[0];
			// Accepts when the penalised merit drops by at least 10% of the predicted decrease.
			if (penalized <= slope0 + 0.1 * slope * alpha) {
				lastValue = value;
				return alpha;
			}
			// Minimiser of the quadratic through the base value, the slope and the current trial,
			// clamped to [0.1, 0.9] of alpha. For example, alpha 1 with next 0.02 gives 0.1.
			double next = 0.5 * slope * alpha * alpha / (slope * alpha + slope0 - penalized);
			if (next < shrink * alpha) {
				alpha = shrink * alpha;
			} else if (next > (1.0 - shrink) * alpha) {
				alpha = (1.0 - shrink) * alpha;
			} else {
				alpha = next;
			}
		} while (++tries < 100);
		// A negative result tells iterate that no acceptable step was found.
		return -3.0;
	}

	// damped BFGS update of the Hessian approximation
	private boolean updateHessian(double alpha, boolean correct) {
		// searchDir becomes the actual step s = alpha * d, scaled in place.
		VectorMath.scale(searchDir, alpha, searchDir);
		double pq = VectorMath.dot(searchDir, trialPoint);
		VectorMath.multiply(hessian, searchDir, gradDiff);
		double pHp = VectorMath.dot(searchDir, gradDiff);
		// Damping applies when s·y < 0.2 s·Hs. It replaces y by theta*y + (1 - theta)*Hs, which
		// makes s·y exactly 0.2 s·Hs. Without correction the matrix is left unchanged.
		if (pq < 0.2 * pHp) {
			if (!correct)
				return false;
			double theta = 0.8 * pHp / (pHp - pq);
			VectorMath.scale(trialPoint, theta, trialPoint);
			VectorMath.addScaled(trialPoint, gradDiff, 1.0 - theta);
		}
		// Forms the two rank-one terms, y yᵀ / (yᵀs) and (Hs)(Hs)ᵀ / (sᵀHs), sums them and applies
		// them to hessian through subtractMatrix.
		VectorMath.outerProduct(trialPoint, trialPoint, updateMatrix);
		double qp = VectorMath.dot(trialPoint, searchDir);
		VectorMath.scaleMatrix(updateMatrix, 1.0 / qp);
		VectorMath.outerProduct(gradDiff, gradDiff, inverseMatrix);
		VectorMath.scaleMatrix(inverseMatrix, 1.0 / pHp);
		VectorMath.addMatrix(updateMatrix, inverseMatrix);
		VectorMath.subtractMatrix(hessian, updateMatrix);
		return true;
	}

	private void updateScaling(boolean reset) {
		int i;
		// The first iteration of a node copies the multiplier sizes into the weights.
		if (reset) {
			i = numInequalities + numBoundRows - 1;
			while (i >= 0) {
				weights[i] = Math.abs(multipliers[i]);
				--i;
			}
		} else {
			i = numInequalities + numBoundRows - 1;
			while (i >= 0) {
				double abs = Math.abs(multipliers[i]);
				// Later, weights never fall below the current multiplier but decay only halfway.
				// For example, an old weight 4 and multiplier 1 give max(1, 2.5) = 2.5.
				weights[i] = Math.max(abs, 0.5 * (abs + weights[i]));
				--i;
			}
		}
	}

	int getIterations() {
		return iterations;
	}

	// sequential quadratic programming on the current node
	private int iterate() {
		int status = 1;
		boolean resetScaling = true;
		// Decides once per call between backtracking on a penalised merit and a plain line search.
		boolean hasInequalities = numInequalities + numBoundRows > 0;
		double maxStep = 1.0;
		double[] stepOut = new double[2];
		// Set when a node is loaded: the Hessian restarts at identity, and the node's point is
		// evaluated and differentiated.
		if (needsRefresh) {
			if (verbose) {
				VectorMath.printVector("x00", current);
				if (numBounded > 0) {
					int idx;
					System.out.print("{");
					for (idx = 0; idx < numBounded; ++idx) {
						int lo = lowerBounds[idx];
						int hi = upperBounds[idx];
						System.out.print("[");
						if (lo == Integer.MIN_VALUE) {
							System.out.print("-Inf");
						} else {
							System.out.print(lo);
						}
						System.out.print(", ");
						if (hi == Integer.MAX_VALUE) {
							System.out.print("+Inf");
						} else {
							System.out.print(hi);
						}
						System.out.print("]");
					}
					System.out.println("}");
				}
			}
			VectorMath.setIdentity(hessian);
			lastValue = evaluateMerit(current);
			computeJacobian(lastValue, current, direction);
			needsRefresh = false;
			// With early stop the call returns right after setup or after a single step, and the
			// next call continues.
			if (earlyStop) {
				return 1;
			}
		}
		while (!failed) {
			// The count is not reset per node, so the cap covers the whole search unless
			// resetIterations is called.
			if (++iterations > maxIterations) {
				return -3;
			}
			// An equality row whose gradient points along the merit gradient is negated together
			// with its value; h = 0 and -h = 0 are the same constraint.
			for (int row = numEqualities + numFixed - 1; row >= 0; --row) {
				if (!(VectorMath.dot(jacobian[row], direction) > 0.0))
					continue;
				for (int col = numVars - 1; col >= 0; --col) {
					jacobian[row][col] = -jacobian[row][col];
				}
				constraintVals[row] = -constraintVals[row];
			}
			if (verbose) {
				VectorMath.printVector("x0", current);
			}
			boolean solved = buildConstraints();
			if (verbose) {
				VectorMath.printVector("d", searchDir);
			}
			// Squared length of the unscaled step, used in the convergence test after the step
			// length is known.
			double pp = VectorMath.dot(searchDir, searchDir);
			if (!solved) {
				return -1;
			}
			// Gradient of the Lagrangian, direction minus Jᵀ times the multipliers. It is saved in
			// stepBuf so the difference can be formed at the new point.
			VectorMath.copy(scaledStep, direction);
			if (multipliers.length > 0) {
				VectorMath.multiplyTransposed(multipliers, jacobian, jacobianStep);
				VectorMath.addScaled(scaledStep, jacobianStep, -1.0);
			}
			VectorMath.copy(stepBuf, scaledStep);
			double spare = 0.0;
			double step;
			if (hasInequalities) {
				updateScaling(resetScaling);
				resetScaling = false;
				step = backtrackingStep(current, searchDir, stepOut);
				if (failed) {
					return -1;
				}
				// No acceptable backtracking step: the node is treated as converged at current.
				if (step < 0.0) {
					evaluator.evaluate(current);
					return 0;
				}
			} else {
				// status starts at 1, so the first search uses mode 1. A 2 repeats it with mode 2,
				// and a 3 ends the node as converged. After success, maxStep follows the accepted
				// step and status 0 selects the clamped mode.
				do {
					status = lineSearch(lastValue, current, searchDir, maxStep, status, stepOut);
					if (status < 0) {
						return status;
					}
				} while (status != 0 && status != 3);
				if (status == 3) {
					return 0;
				}
				step = stepOut[0];
				maxStep = step;
				status = 0;
			}
			// Moves the node's point in place.
			VectorMath.addScaled(current, searchDir, step);
			// Converged when the squared step length is below the squared precision. For example,
			// precision 1e-4 gives 1e-8; a step of 0.5 with pp 1e-8 gives 2.5e-9, so the loop
			// stops.
			if (step * step * pp < toleranceSq) {
				if (verbose) {
					VectorMath.printVector("xs", current);
				}
				if (objectiveType == 2) {
					// Target mode also requires the last evaluated value to be within precision of
					// the target.
					if ((rawValue - target) * (rawValue - target) < toleranceSq) {
						return 0;
					}
					return -1;
				}
				return 0;
			}
			if (verbose) {
				VectorMath.printVector("xn", current);
			}
			computeJacobian(lastValue, current, direction);
			if (failed) {
				return -1;
			}
			VectorMath.copy(scaledStep, direction);
			if (multipliers.length > 0) {
				VectorMath.multiplyTransposed(multipliers, jacobian, jacobianStep);
				VectorMath.addScaled(scaledStep, jacobianStep, -1.0);
			}
			// The gradient difference uses the same multipliers at both points, so it reflects
			// only the move.
			VectorMath.copy(trialPoint, scaledStep);
			VectorMath.addScaled(trialPoint, stepBuf, -1.0);
			updateHessian(step, hasInequalities);
			// Wall-clock limit, measured from allocate, so it covers the whole search.
			if (!verbose && System.currentTimeMillis() - startTime > timeLimitMs) {
				return -2;
			}
			if (earlyStop) {
				return 1;
			}
		}
		return -1;
	}

	private boolean buildConstraints() {
		int total = numInequalities + numBoundRows;
		int eqCount = numEqualities + numFixed;
		// rows shares the jacobian's row arrays, so sign flips made in solveActiveSet persist in
		// jacobian. rhs is a separate array of values.
		double[][] rows = new double[total][];
		double[] rhs = new double[total];
		for (int row = 0; row < total; ++row) {
			rows[row] = jacobian[row];
			rhs[row] = constraintVals[row];
		}
		return solveActiveSet(hessian, direction, rows, rhs, numVars, total, eqCount);
	}

	// dual active-set solution of the quadratic subproblem; the step goes to searchDir
	private boolean solveActiveSet(double[][] matrix, double[] vector, double[][] rows, double[] rhs,
			int n, int m, int eqCount) {
		int limit = Math.min(n, m);
		double[] residuals = new double[m];
		double[][] activeR = new double[limit][limit];
		double[] transformed = new double[n];
		int[] active = new int[m];
		VectorMath.zero(rhsValues);
		VectorMath.zeroMatrix(factorTranspose);
		// Unconstrained step first: searchDir = -Lᵀ L g, with L the lower triangle of factorR and
		// g the merit gradient.
		VectorMath.factorize(matrix, n, factorQ, factorR);
		for (int row = 0; row < n; ++row) {
			for (int col = row; col < n; ++col) {
				factorTranspose[row][col] = factorR[col][row];
			}
		}
		int activeCount = 0;
		double[] projected = new double[n];
		for (int row = 0; row < n; ++row) {
			double sum = 0.0;
			for (int col = 0; col <= row; ++col) {
				sum += factorR[row][col] * vector[col];
			}
			projected[row] = sum;
		}
		for (int row = 0; row < n; ++row) {
			double sum = 0.0;
			for (int col = row; col < n; ++col) {
				sum += factorR[col][row] * projected[col];
			}
			searchDir[row] = -sum;
		}
		// Without rows, the unconstrained step is the answer.
		if (m == 0) {
			return true;
		}
		double normSq = VectorMath.dot(searchDir, searchDir);
		double[] nullDir = new double[n];
		double[] coeffs = new double[m];
		double[] rowNorms = new double[m];
		// Starts at 1, so the divergence tests later never divide by a norm below 1.
		double maxRowNormSq = 1.0;
		for (int row = 0; row < m; ++row) {
			double rowNormSq = 0.0;
			for (int col = 0; col < n; ++col) {
				rowNormSq += rows[row][col] * rows[row][col];
			}
			// An all-zero row with a nonzero value can never be satisfied.
			if (rowNormSq == 0.0 && rhs[row] != 0.0) {
				if (verbose) {
					System.out.println("invalid constraint");
				}
				return false;
			}
			if (rowNormSq > maxRowNormSq) {
				maxRowNormSq = rowNormSq;
			}
			rowNorms[row] = Math.sqrt(rowNormSq);
		}
		for (int row = 0; row < m; ++row) {
			// A row is satisfied when a·d + c is >= 0, or = 0 for equality rows. Equality rows
			// with a positive residual are flipped, so every violation appears as a negative
			// residual.
			double residual = VectorMath.dot(rows[row], searchDir) + rhs[row];
			if (row < eqCount && residual > 0.0) {
				VectorMath.scale(rows[row], -1.0, rows[row]);
				rhs[row] = -rhs[row];
				residual = -residual;
			}
			residuals[row] = residual;
		}
		for (int k = 0; k < activeCount; ++k) {
			residuals[active[k]] = 0.0;
		}
		double minRatio = 0.0;
		int enter = -1;
		// The entering row has the most negative residual per unit row norm. For example, -2 with
		// norm 4 gives -0.5, while -1 with norm 1 gives -1 and wins.
		for (int row = 0; row < m; ++row) {
			if (!(residuals[row] < minRatio * rowNorms[row]))
				continue;
			minRatio = residuals[row] / rowNorms[row];
			enter = row;
		}
		// A scaled violation under 1e-10 counts as satisfied.
		if (enter != -1 && !(Math.abs(minRatio) < 1.0E-10)) {
			double[] entering = rows[enter];
			boolean recompute = true;
			while (true) {
				if (recompute) {
					// Skipped right after a column removal, because removeConstraintColumn has
					// already rotated transformed.
					VectorMath.multiplyTransposed(entering, factorTranspose, transformed);
				}
				// nullDir is the part of the entering row outside the span of the active rows.
				// Moving along it changes the entering residual without disturbing the active
				// ones.
				for (int col = 0; col < n; ++col) {
					double sum = 0.0;
					for (int k = activeCount; k < n; ++k) {
						sum += factorTranspose[col][k] * transformed[k];
					}
					nullDir[col] = sum;
				}
				int leaving = -1;
				boolean feasibleDir = true;
				double bestStep = Double.POSITIVE_INFINITY;
				// Back substitution gives the active multipliers' rates of change. Only active
				// inequality rows with positive rates limit the step, at the point where their
				// multiplier reaches zero.
				for (int k = activeCount - 1; k >= 0; --k) {
					double acc = transformed[k];
					for (int j = k + 1; j < activeCount; ++j) {
						acc -= activeR[k][j] * coeffs[j];
					}
					double coef = acc / activeR[k][k];
					coeffs[k] = coef;
					if ((active[k] < eqCount) || !(coef > 0.0)) continue;
					feasibleDir = false;
					double ratio = rhsValues[k] / coef;
					if (!(ratio < bestStep)) continue;
					bestStep = ratio;
					leaving = k;
				}
				// If the entering row depends on the active rows, one must leave. If none can
				// leave, the subproblem is infeasible.
				if (VectorMath.dot(nullDir, nullDir) < 1.0E-30) {
					if (feasibleDir) {
						if (verbose) {
							System.out.println("infeasible");
						}
						return false;
					}
					for (int k = 0; k < activeCount; ++k) {
						rhsValues[k] -= bestStep * coeffs[k];
					}
					// rhsValues[activeCount] is the multiplier of the entering row before it joins
					// the active set.
					rhsValues[activeCount] += bestStep;
					removeConstraintColumn(factorTranspose, activeR, transformed,
							active, rhsValues, n, activeCount, leaving);
					--activeCount;
					recompute = false;
					continue;
				}
				// Step that brings the entering residual exactly to zero; a smaller multiplier
				// limit takes precedence.
				double stepToZero = -residuals[enter] / VectorMath.dot(entering, nullDir);
				if (stepToZero < bestStep) {
					bestStep = stepToZero;
				}
				VectorMath.addScaled(searchDir, nullDir, bestStep);
				// A step huge compared with the largest row norm ends the solve as failed.
				if (VectorMath.dot(searchDir, searchDir) / maxRowNormSq > 1.0E16) {
					if (verbose) {
						System.out.println("Disconvergence");
					}
					return false;
				}
				for (int k = 0; k < activeCount; ++k) {
					rhsValues[k] -= bestStep * coeffs[k];
				}
				rhsValues[activeCount] += bestStep;
				// A multiplier reached zero first, so that row leaves and the same entering row is
				// tried again.
				if (bestStep < stepToZero) {
					removeConstraintColumn(factorTranspose, activeR, transformed,
							active, rhsValues, n, activeCount, leaving);
					--activeCount;
					recompute = false;
					continue;
				}
				active[activeCount] = enter;
				addConstraintColumn(factorTranspose, activeR, transformed, n,
						activeCount++);
				// Residuals are recomputed from scratch after each addition, with active rows
				// forced to zero so they cannot re-enter.
				for (int row = 0; row < m; ++row) {
					double residual = VectorMath.dot(rows[row], searchDir) + rhs[row];
					if (row < eqCount && residual > 0.0) {
						VectorMath.scale(rows[row], -1.0, rows[row]);
						rhs[row] = -rhs[row];
						residual = -residual;
					}
					residuals[row] = residual;
				}
				for (int k = 0; k < activeCount; ++k) {
					residuals[active[k]] = 0.0;
				}
				double bestRatio = 0.0;
				enter = -1;
				for (int row = 0; row < m; ++row) {
					if (!(residuals[row] < bestRatio * rowNorms[row]))
						continue;
					bestRatio = residuals[row] / rowNorms[row];
					enter = row;
				}
				if (enter == -1 || Math.abs(bestRatio) < 1.0E-10) {
					storeResult(active, activeCount);
					return true;
				}
				entering = rows[enter];
			}
		}
		// Reached when no row was violated at the start; the unconstrained step is still checked
		// for size.
		if (normSq / maxRowNormSq > 1.0E16) {
			if (verbose) {
				System.out.println("infeasible");
			}
			return false;
		}
		storeResult(active, activeCount);
		return true;
	}

	// Householder update after a constraint joins the active set
	private void addConstraintColumn(double[][] factorTranspose, double[][] activeR,
			double[] transformed, int n, int col) {
		// Builds a Householder reflection that zeroes transformed below position col. Its sign is
		// opposite transformed[col] to avoid cancellation. For example, (3, 4) gives norm -5, diff
		// -8 and prod 40.
		double sumSq = 0.0;
		for (int row = col; row < n; ++row) {
			sumSq += transformed[row] * transformed[row];
		}
		double norm = Math.sqrt(sumSq);
		if (transformed[col] >= 0.0) {
			norm = -norm;
		}
		double pivot = norm;
		double diff = pivot - transformed[col];
		double prod = pivot * diff;
		// Applies the reflection to columns col onward of every row of factorTranspose.
		for (int row = 0; row < n; ++row) {
			double acc = factorTranspose[row][col] * diff;
			for (int j = col + 1; j < n; ++j) {
				acc -= factorTranspose[row][j] * transformed[j];
			}
			double coef = acc / prod;
			factorTranspose[row][col] -= coef * diff;
			for (int j2 = col + 1; j2 < n; ++j2) {
				factorTranspose[row][j2] += coef * transformed[j2];
			}
		}
		// The new column of activeR takes the coordinates above the diagonal, with the reflected
		// norm on the diagonal.
		for (int row2 = 0; row2 < col; ++row2) {
			activeR[row2][col] = transformed[row2];
		}
		activeR[col][col] = norm;
	}

	// drops a column from the active set and restores the triangle with Givens rotations
	private void removeConstraintColumn(double[][] factorTranspose, double[][] activeR,
			double[] transformed, int[] active, double[] rhsValues, int n, int activeCount,
			int leaving) {
		int col2;
		// Shifts the later columns, their active rows and multipliers one place left. The entering
		// row's multiplier at activeCount moves down with them.
		for (col2 = leaving; col2 < activeCount - 1; ++col2) {
			for (int row = 0; row <= col2 + 1; ++row) {
				activeR[row][col2] = activeR[row][col2 + 1];
			}
			active[col2] = active[col2 + 1];
			rhsValues[col2] = rhsValues[col2 + 1];
		}
		rhsValues[activeCount - 1] = rhsValues[activeCount];
		rhsValues[activeCount] = 0.0;
		col2 = leaving;
		// Each shifted column has one entry below the diagonal. A Givens rotation clears it and is
		// applied to the rest of activeR, to factorTranspose and to transformed so all stay
		// consistent.
		while (col2 < activeCount - 1) {
			double norm = Math.sqrt(activeR[col2][col2] * activeR[col2][col2]
					+ activeR[col2 + 1][col2] * activeR[col2 + 1][col2]);
			double cs = activeR[col2][col2] / norm;
			double sn = activeR[col2 + 1][col2] / norm;
			// A cosine of exactly 1 means the entry is already zero and no rotation is needed.
			if (cs != 1.0) {
				activeR[col2][col2] = norm;
				activeR[col2 + 1][col2] = 0.0;
				for (int j = col2 + 1; j < activeCount - 1; ++j) {
					double tmp = activeR[col2][j] * cs + activeR[col2 + 1][j] * sn;
					activeR[col2 + 1][j] = -activeR[col2][j] * sn + activeR[col2 + 1][j]
							* cs;
					activeR[col2][j] = tmp;
				}
				for (int row = 0; row < n; ++row) {
					double tmp = factorTranspose[row][col2] * cs
							+ factorTranspose[row][col2 + 1] * sn;
					factorTranspose[row][col2 + 1] = -factorTranspose[row][col2] * sn
							+ factorTranspose[row][col2 + 1] * cs;
					factorTranspose[row][col2] = tmp;
				}
				double tmp = transformed[col2] * cs + transformed[col2 + 1] * sn;
				transformed[col2 + 1] = -transformed[col2] * sn + transformed[col2 + 1] * cs;
				transformed[col2] = tmp;
			}
			++col2;
		}
	}

	private void storeResult(int[] active, int count) {
		VectorMath.zeroMatrix(factorQ);
		VectorMath.zeroMatrix(factorR);
		VectorMath.zeroMatrix(factorTranspose);
		// Multipliers are indexed by constraint row; rows outside the active set get zero.
		VectorMath.zero(multipliers);
		for (int index = 0; index < count; ++index) {
			int row = active[index];
			multipliers[row] = rhsValues[index];
		}
		VectorMath.zero(rhsValues);
	}

	/** The Lagrange multipliers of the constraint rows of the last solution (one per constraint cell). */
	double[] getSlackValues() {
		// Returns a copy, or an empty array before the first allocation.
		return multipliers == null ? new double[0] : multipliers.clone();
	}
}

package app.constraint;

/**
 * Vector and matrix helpers of the solver (MipSolver). Vectors are double[], matrices double[][]
 * (row-major); results are written into the target array named first or last as noted.
 */
final class VectorMath {

	private VectorMath() {
	}

	/** target = source (as many entries as the shorter has). */
	static void copy(double[] target, double[] source) {
		System.arraycopy(source, 0, target, 0, Math.min(target.length, source.length));
	}

	static void fill(int[] target, int value) {
		java.util.Arrays.fill(target, value);
	}

	static void zero(double[] target) {
		java.util.Arrays.fill(target, 0.0);
	}

	static void zeroMatrix(double[][] target) {
		for (double[] row : target) {
			java.util.Arrays.fill(row, 0.0);
		}
	}

	static void setIdentity(double[][] target) {
		for (int i = 0; i < target.length; i++) {
			java.util.Arrays.fill(target[i], 0.0);
			if (i < target[i].length) {
				target[i][i] = 1.0;
			}
		}
	}

	static double dot(double[] a, double[] b) {
		double sum = 0.0;
		int n = Math.min(a.length, b.length);
		for (int i = 0; i < n; i++) {
			sum += a[i] * b[i];
		}
		return sum;
	}

	/** target += factor * v. */
	static void addScaled(double[] target, double[] v, double factor) {
		int n = Math.min(target.length, v.length);
		for (int i = 0; i < n; i++) {
			target[i] += factor * v[i];
		}
	}

	/** out = factor * v (out may be v). */
	static void scale(double[] v, double factor, double[] out) {
		int n = Math.min(v.length, out.length);
		for (int i = 0; i < n; i++) {
			out[i] = factor * v[i];
		}
	}

	static void scaleMatrix(double[][] m, double factor) {
		for (double[] row : m) {
			for (int j = 0; j < row.length; j++) {
				row[j] *= factor;
			}
		}
	}

	/** out = m * v. */
	static void multiply(double[][] m, double[] v, double[] out) {
		for (int i = 0; i < out.length && i < m.length; i++) {
			out[i] = dot(m[i], v);
		}
	}

	/** out = m^T * v (v has one entry per row of m). */
	static void multiplyTransposed(double[] v, double[][] m, double[] out) {
		java.util.Arrays.fill(out, 0.0);
		for (int i = 0; i < v.length && i < m.length; i++) {
			double f = v[i];
			double[] row = m[i];
			for (int j = 0; j < out.length && j < row.length; j++) {
				out[j] += f * row[j];
			}
		}
	}

	/** m = a * b^T. */
	static void outerProduct(double[] a, double[] b, double[][] m) {
		for (int i = 0; i < m.length && i < a.length; i++) {
			for (int j = 0; j < m[i].length && j < b.length; j++) {
				m[i][j] = a[i] * b[j];
			}
		}
	}

	/**
	 * a = b - a: MipSolver's Hessian update holds q q^T / q.p in a and (Hp)(Hp)^T / p^T H p in b;
	 * the difference is what subtractMatrix then takes from the Hessian (the BFGS update).
	 */
	static void addMatrix(double[][] a, double[][] b) {
		for (int i = 0; i < a.length && i < b.length; i++) {
			for (int j = 0; j < a[i].length && j < b[i].length; j++) {
				a[i][j] = b[i][j] - a[i][j];
			}
		}
	}

	/** a -= b. */
	static void subtractMatrix(double[][] a, double[][] b) {
		for (int i = 0; i < a.length && i < b.length; i++) {
			for (int j = 0; j < a[i].length && j < b[i].length; j++) {
				a[i][j] -= b[i][j];
			}
		}
	}

	/**
	 * Factorizes the symmetric positive definite n x n matrix as L L^T (Cholesky): lower gets L and
	 * inverse gets L^-1 (lower triangular), so that matrix^-1 = (L^-1)^T L^-1. A pivot that is not
	 * positive is replaced by a tiny positive one.
	 */
	static void factorize(double[][] matrix, int n, double[][] lower, double[][] inverse) {
		zeroMatrix(lower);
		zeroMatrix(inverse);
		for (int j = 0; j < n; j++) {
			double d = matrix[j][j];
			for (int k = 0; k < j; k++) {
				d -= lower[j][k] * lower[j][k];
			}
			d = d > 1.0E-12 ? Math.sqrt(d) : 1.0E-6;
			lower[j][j] = d;
			for (int i = j + 1; i < n; i++) {
				double s = matrix[i][j];
				for (int k = 0; k < j; k++) {
					s -= lower[i][k] * lower[j][k];
				}
				lower[i][j] = s / d;
			}
		}
		for (int j = 0; j < n; j++) {
			inverse[j][j] = 1.0 / lower[j][j];
			for (int i = j + 1; i < n; i++) {
				double s = 0.0;
				for (int k = j; k < i; k++) {
					s -= lower[i][k] * inverse[k][j];
				}
				inverse[i][j] = s / lower[i][i];
			}
		}
	}

	/** Prints the vector with its label (the solver's verbose output). */
	static void printVector(String label, double[] v) {
		System.out.println(label + " = " + java.util.Arrays.toString(v));
	}
}

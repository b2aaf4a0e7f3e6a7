package app.stats.analysis;

/**
 * The worksheet statistics the analysis tools use: F and t distributions and their inverses (as
 * the FDIST, FINV, TDIST, TINV functions) and least squares regression (LINEST with statistics,
 * TREND).
 */
public class StatFunctions {

	private static final double EPS = 1e-14;

	/** ln Gamma(x) (Lanczos). */
	static double lnGamma(double x) {
		double[] c = { 76.18009172947146, -86.50532032941677, 24.01409824083091, -1.231739572450155,
				0.1208650973866179e-2, -0.5395239384953e-5 };
		double y = x;
		double tmp = x + 5.5;
		tmp -= (x + 0.5) * Math.log(tmp);
		double ser = 1.000000000190015;
		for (double v : c) {
			ser += v / ++y;
		}
		return -tmp + Math.log(2.5066282746310005 * ser / x);
	}

	private static double betaCf(double a, double b, double x) {
		double qab = a + b;
		double qap = a + 1;
		double qam = a - 1;
		double c = 1;
		double d = 1 - qab * x / qap;
		if (Math.abs(d) < 1e-300) {
			d = 1e-300;
		}
		d = 1 / d;
		double h = d;
		for (int m = 1; m <= 300; m++) {
			int m2 = 2 * m;
			double aa = m * (b - m) * x / ((qam + m2) * (a + m2));
			d = 1 + aa * d;
			if (Math.abs(d) < 1e-300) {
				d = 1e-300;
			}
			c = 1 + aa / c;
			if (Math.abs(c) < 1e-300) {
				c = 1e-300;
			}
			d = 1 / d;
			h *= d * c;
			aa = -(a + m) * (qab + m) * x / ((a + m2) * (qap + m2));
			d = 1 + aa * d;
			if (Math.abs(d) < 1e-300) {
				d = 1e-300;
			}
			c = 1 + aa / c;
			if (Math.abs(c) < 1e-300) {
				c = 1e-300;
			}
			d = 1 / d;
			double del = d * c;
			h *= del;
			if (Math.abs(del - 1) < EPS) {
				break;
			}
		}
		return h;
	}

	/** The regularized incomplete beta function I_x(a, b). */
	static double betaI(double a, double b, double x) {
		if (x <= 0) {
			return 0;
		}
		if (x >= 1) {
			return 1;
		}
		double bt = Math.exp(lnGamma(a + b) - lnGamma(a) - lnGamma(b) + a * Math.log(x) + b * Math.log(1 - x));
		if (x < (a + 1) / (a + b + 2)) {
			return bt * betaCf(a, b, x) / a;
		}
		return 1 - bt * betaCf(b, a, 1 - x) / b;
	}

	/** The right tail probability of the F distribution at x (FDIST); NaN for bad arguments. */
	public double fDist(double x, double df1, double df2) {
		if (x < 0 || df1 < 1 || df2 < 1) {
			return Double.NaN;
		}
		return betaI(df2 / 2, df1 / 2, df2 / (df2 + df1 * x));
	}

	/** The x whose right tail probability is p (FINV); NaN for bad arguments. */
	public double fInv(double p, double df1, double df2) {
		if (p <= 0 || p > 1 || df1 < 1 || df2 < 1) {
			return Double.NaN;
		}
		double lo = 0;
		double hi = 1;
		while (fDist(hi, df1, df2) > p && hi < 1e12) {
			hi *= 2;
		}
		for (int i = 0; i < 200; i++) {
			double mid = (lo + hi) / 2;
			if (fDist(mid, df1, df2) > p) {
				lo = mid;
			} else {
				hi = mid;
			}
		}
		return (lo + hi) / 2;
	}

	/** The t distribution's one (tails 1) or two (tails 2) tailed probability beyond x (TDIST). */
	public double tDist(double x, double df, double tails) {
		if (x < 0 || df < 1 || (tails != 1 && tails != 2)) {
			return Double.NaN;
		}
		double two = betaI(df / 2, 0.5, df / (df + x * x));
		return tails == 2 ? two : two / 2;
	}

	/** The x whose two tailed probability is p (TINV). */
	public double tInv(double p, double df) {
		if (p <= 0 || p > 1 || df < 1) {
			return Double.NaN;
		}
		double lo = 0;
		double hi = 1;
		while (tDist(hi, df, 2) > p && hi < 1e12) {
			hi *= 2;
		}
		for (int i = 0; i < 200; i++) {
			double mid = (lo + hi) / 2;
			if (tDist(mid, df, 2) > p) {
				lo = mid;
			} else {
				hi = mid;
			}
		}
		return (lo + hi) / 2;
	}

	/** The inverse of the symmetric matrix a (Gauss-Jordan); null when it is singular. */
	private static double[][] invert(double[][] a) {
		int n = a.length;
		double[][] m = new double[n][2 * n];
		for (int i = 0; i < n; i++) {
			System.arraycopy(a[i], 0, m[i], 0, n);
			m[i][n + i] = 1;
		}
		for (int col = 0; col < n; col++) {
			int pivot = col;
			for (int r = col + 1; r < n; r++) {
				if (Math.abs(m[r][col]) > Math.abs(m[pivot][col])) {
					pivot = r;
				}
			}
			if (Math.abs(m[pivot][col]) < 1e-12) {
				return null;
			}
			double[] t = m[col];
			m[col] = m[pivot];
			m[pivot] = t;
			double f = m[col][col];
			for (int j = 0; j < 2 * n; j++) {
				m[col][j] /= f;
			}
			for (int r = 0; r < n; r++) {
				if (r != col && m[r][col] != 0) {
					double g = m[r][col];
					for (int j = 0; j < 2 * n; j++) {
						m[r][j] -= g * m[col][j];
					}
				}
			}
		}
		double[][] inv = new double[n][n];
		for (int i = 0; i < n; i++) {
			System.arraycopy(m[i], n, inv[i], 0, n);
		}
		return inv;
	}

	/** The fitted coefficients (variables 0..k-1, then the intercept when fitted) and (XtX)^-1; null when singular. */
	private static Object[] fit(double[] y, double[] x, int withConstant, int n, int k) {
		int p = k + (withConstant != 0 ? 1 : 0);
		double[][] xtx = new double[p][p];
		double[] xty = new double[p];
		double[] row = new double[p];
		for (int obs = 0; obs < n; obs++) {
			for (int v = 0; v < k; v++) {
				row[v] = x[obs * k + v];
			}
			if (p > k) {
				row[k] = 1;
			}
			for (int i = 0; i < p; i++) {
				xty[i] += row[i] * y[obs];
				for (int j = 0; j < p; j++) {
					xtx[i][j] += row[i] * row[j];
				}
			}
		}
		double[][] inv = invert(xtx);
		if (inv == null) {
			return null;
		}
		double[] beta = new double[p];
		for (int i = 0; i < p; i++) {
			for (int j = 0; j < p; j++) {
				beta[i] += inv[i][j] * xty[j];
			}
		}
		return new Object[] { beta, inv };
	}

	private static double predict(double[] beta, double[] x, int obs, int k) {
		double s = beta.length > k ? beta[k] : 0;
		for (int v = 0; v < k; v++) {
			s += beta[v] * x[obs * k + v];
		}
		return s;
	}

	/**
	 * Least squares fit of y (n observations) on x (x[obs * k + variable]; dims {n, k}); withConstant
	 * 1 fits an intercept, 0 forces it to 0. The result: the k coefficients last variable first and
	 * the intercept, their standard errors in the same order (NaN for a forced intercept), then R
	 * squared, the standard error of y, F, the residual degrees of freedom, the regression and the
	 * residual sum of squares. Null when the data cannot be fitted.
	 */
	public double[] linest(double[] y, double[] x, int withConstant, int[] dims) {
		int n = dims[0];
		int k = dims[1];
		Object[] f = fit(y, x, withConstant, n, k);
		if (f == null) {
			return null;
		}
		double[] beta = (double[]) f[0];
		double[][] inv = (double[][]) f[1];
		int p = beta.length;
		double mean = 0;
		for (int i = 0; i < n; i++) {
			mean += y[i];
		}
		mean /= n;
		double ssResid = 0;
		double ssReg = 0;
		for (int i = 0; i < n; i++) {
			double yHat = predict(beta, x, i, k);
			ssResid += (y[i] - yHat) * (y[i] - yHat);
			ssReg += withConstant != 0 ? (yHat - mean) * (yHat - mean) : yHat * yHat;
		}
		double df = n - p;
		double sey = df > 0 ? Math.sqrt(ssResid / df) : Double.NaN;
		double total = ssReg + ssResid;
		double r2 = total == 0 ? 1 : ssReg / total;
		double fStat = df > 0 && ssResid > 0 ? (ssReg / k) / (ssResid / df) : Double.NaN;
		double[] out = new double[2 * (k + 1) + 6];
		for (int v = 0; v < k; v++) {
			out[k - 1 - v] = beta[v];
			out[k + 1 + k - 1 - v] = sey * Math.sqrt(Math.max(inv[v][v], 0));
		}
		out[k] = withConstant != 0 ? beta[k] : 0;
		out[2 * k + 1] = withConstant != 0 ? sey * Math.sqrt(Math.max(inv[k][k], 0)) : Double.NaN;
		int b = 2 * (k + 1);
		out[b] = r2;
		out[b + 1] = sey;
		out[b + 2] = fStat;
		out[b + 3] = df;
		out[b + 4] = ssReg;
		out[b + 5] = ssResid;
		return out;
	}

	/** The fitted values of the observations (dims {n, k, count}); null when the data cannot be fitted. */
	public double[] trend(double[] y, double[] x, int withConstant, int[] dims) {
		int n = dims[0];
		int k = dims[1];
		int count = dims.length > 2 ? dims[2] : n;
		Object[] f = fit(y, x, withConstant, n, k);
		if (f == null) {
			return null;
		}
		double[] beta = (double[]) f[0];
		double[] out = new double[count];
		for (int i = 0; i < count && i < n; i++) {
			out[i] = predict(beta, x, i, k);
		}
		return out;
	}
}

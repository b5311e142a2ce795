/*
 * beginTrace runs the aspect's before advice on a join point and returns a StringBuilder seeded
 * with the label.
 */
package app.util.trace;

import com.googlecode.mp4parser.RequiresParseDetailAspect;

import java.lang.reflect.Method;

import org.mp4parser.aspectj.lang.JoinPoint;

public final class TraceHelper {

	public static StringBuilder beginTrace(
			JoinPoint joinPoint,
			String label
	) {
		RequiresParseDetailAspect.aspectOf().before(joinPoint);
		return new StringBuilder(label);
	}

	public static int combineHash(
			Method method,
			int hashCode,
			int seed
	) {
		// Overflow wraps; hashes 3 and 4 with seed 31 give (3 + 4) * 31 = 217.
		return (method.hashCode() + hashCode) * seed;
	}

}

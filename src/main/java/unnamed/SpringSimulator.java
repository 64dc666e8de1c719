/*
 * Advances a damped spring analytically: from a start position, velocity and elapsed milliseconds
 * it evaluates the closed-form solution for the regime set by dampingRatio. The three fields must
 * be set before advance is called, and advance never changes them.
 */
package unnamed;

public final class SpringSimulator {

    public float finalPosition;
    public double naturalFreq;
    public float dampingRatio;

    // Returns the new position (high 32 bits) and velocity (low 32 bits) as packed float bits.
    public final long advance(float position, float velocity, long timeMillis) {
        // Work is done on the offset from finalPosition, which is added back before packing.
        float displacement = position - this.finalPosition;
        // Milliseconds to seconds, e.g. 16 ms becomes 0.016.
        double seconds = timeMillis / 1000.0d;
        float damping = this.dampingRatio;
        double dampingSquared = (double) damping * damping;
        double freq = this.naturalFreq;
        // Shared decay rate -dampingRatio * naturalFreq; with dampingRatio 0.5 and naturalFreq 10
        // it is -5.
        double r = (-damping) * freq;
        double newPosition;
        double newVelocity;
        // Float equality: only exactly 1.0 reaches the critically damped branch.
        if (damping > 1.0f) {
            // Overdamped
            double root = Math.sqrt(dampingSquared - 1.0d) * freq;
            double gammaPlus = r + root;
            double gammaMinus = r - root;
            double initial = displacement;
            // Chosen so that A + B equals the start offset and A*gammaMinus + B*gammaPlus equals
            // the start velocity.
            double coeffB = ((gammaMinus * initial) - velocity) / (gammaMinus - gammaPlus);
            double coeffA = initial - coeffB;
            double minusExponent = gammaMinus * seconds;
            double minusTerm = Math.exp(minusExponent) * coeffA;
            double plusExponent = seconds * gammaPlus;
            newPosition = (Math.exp(plusExponent) * coeffB) + minusTerm;
            double velocityMinus = Math.exp(minusExponent) * (coeffA * gammaMinus);
            double velocityPlus = Math.exp(plusExponent) * (coeffB * gammaPlus);
            newVelocity = velocityPlus + velocityMinus;
        } else if (damping != 1.0f) {
            // Underdamped
            double dampedFreq = Math.sqrt(1.0d - dampingSquared) * freq;
            double initial = displacement;
            double sinCoeff = ((-r) * initial + velocity) * (1.0d / dampedFreq);
            double angle = dampedFreq * seconds;
            double decayExponent = seconds * r;
            double decay = Math.exp(decayExponent);
            double cosTerm = Math.cos(angle) * initial;
            newPosition = ((Math.sin(angle) * sinCoeff) + cosTerm) * decay;
            double velocityDecay = Math.exp(decayExponent);
            double sinTerm = Math.sin(angle) * ((-dampedFreq) * initial);
            // Derivative of decay times the oscillating part: the oscillation's derivative scaled
            // by decay, plus r times the position.
            newVelocity = ((Math.cos(angle) * (dampedFreq * sinCoeff)) + sinTerm) * velocityDecay + r * newPosition;
        } else {
            // Critically damped
            double initial = displacement;
            double coeff = (freq * initial) + velocity;
            double exponent = (-freq) * seconds;
            double scaled = (seconds * coeff) + initial;
            newPosition = Math.exp(exponent) * scaled;
            // The derivative of exp(-freq*t)*scaled splits into this -freq term and the growthPart
            // term.
            double decayPart = Math.exp(exponent) * scaled * -this.naturalFreq;
            double growthPart = Math.exp(exponent) * coeff;
            newVelocity = growthPart + decayPart;
        }
        long positionBits = Float.floatToRawIntBits((float) (newPosition + this.finalPosition));
        // Masking keeps the velocity's sign-extended bits out of the high half; e.g. position 1.0f
        // and velocity -1.0f give 0x3F800000BF800000.
        return (Float.floatToRawIntBits((float) newVelocity) & 4294967295L) | (positionBits << 32);
    }
}

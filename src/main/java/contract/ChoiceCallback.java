package contract;

/**
 * The Q6W connection choice screen, as its helper reaches it.
 */
public interface ChoiceCallback {
}

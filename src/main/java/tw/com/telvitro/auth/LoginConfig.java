/*
 * A single-value enum: DEFAULT is the only option there is.
 */
package tw.com.telvitro.auth;

/**
 * Sign-in options an AccountSession is made with.
 */
public enum LoginConfig {
	DEFAULT
}

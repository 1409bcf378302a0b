/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package tw.com.telvitro;

final class EmptyMarker {}

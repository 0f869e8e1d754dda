/*
 * The separators of find's --filter path: . before a key, [ and ] around an index, = before a
 * value.
 */
package sampler.command;

enum PathSeparator {
    DOT, OPEN_BRACKET, CLOSE_BRACKET, EQUALS
}

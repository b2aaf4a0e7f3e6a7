package emo.doors;

/**
 * A value that carries attribute data of a cell.
 */
public interface AttrData {
}

/*
 * Tree node that carries an int kind and a varargs array of values, with the first value serving
 * as the user object. Equality and hash depend on the kind and the array contents, not on the
 * parent or the children. At least one value is required: an empty call fails at values[0] with
 * ArrayIndexOutOfBoundsException.
 */
package app.ui;

import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

public class ValuesNode extends DefaultMutableTreeNode {

    private int kind;
    private Object[] values;

    public ValuesNode(final int k, final Object ...values){
        super(values[0]);
        this.kind = k;
        this.values=values;
    }

    public int getKind() {
        return kind;
    }

    /**
     * Always reads values[0], so a later setUserObject call does not change what this returns.
     */
    @Override
    public Object getUserObject(){
        return values[0];
    }

    public Object getPrimary(){
        return values[0];
    }
    
    public Object getValue(final int index){
        return this.values[index];
    }

    @Override
    public boolean equals(Object otherObject)
    {
        if (this == otherObject) {
            return true;
        }
        if (otherObject == null || getClass() != otherObject.getClass()){
            return false;
        }
        final ValuesNode other = (ValuesNode) otherObject;
        if (this.kind != other.kind){
            return false;
        }
        // Arrays.equals compares element by element with equals, so two nodes built from equal
        // values in the same order match.
        return Arrays.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        // Equal nodes share both the kind and the array contents, so they also get the same hash.
        return kind + Arrays.hashCode(values);
    }

}

package com.pelnenor.cluster;

/**
 * The class that contains information about current state for a specified node.
 *
 */
@Deprecated
public final class ClusterNodeState  {

    /**
     * state stays null until setState is called, so getState can return null.
     */
    private int ID;
    private NodeState state;

    /**
	 * Node ID.
	 * @param value new value
	 */
    public void setID(int value) {
        
        ID = value;
    }

    /**
	 * Node ID.
	 * @return current value
	 */
    public int getID() {
        return ID;
    }

    /**
	 * Current state of a cluster node.
	 * @param value new value
	 */
    public void setState(NodeState value) {

        state = value;
    }

    /**
	 * Current state of a cluster node.
	 * @return current value
	 */
    public NodeState getState() {
        return state;
    }
    
    // Sets the ID and maps the native state code; unknown codes leave the state unchanged.
    private void setValue(int id, int state) {
        this.ID = id;
        // Native codes 1, 2 and 3 match NodeState.eval for starting, ready and removing.
        switch (state) {
        case 1:
                this.state = NodeState.starting;
                break;
        case 2:
                this.state = NodeState.ready;
            break;
        case 3:
                this.state = NodeState.removing;
            break;
        }
    }
}

package com.pelnenor.cluster;

/**

    The states that nodes can have.

 */
@Deprecated
public enum NodeState {

    /**
    
        The node is starting.

     */
    starting,

    /**
    
        The node is ready.

     */
    ready,

    /**
    
        The node is being removed.

     */
    removing,

    /**
    
        The node is a spare node.

     */
    spare;

    /**
	Evaluates the enum value. 
	@return Value of the enum.
	*/     	  
	public int eval() {
		// Codes are declaration order plus one. ClusterNodeState maps codes back, so keep both in
		// step.
		switch (this) {
			case ready:
				return 2;
			
			case removing:
				return 3;
			
			case spare:
				return 4;

			default: // starting
				return 1;
		}
	}
}

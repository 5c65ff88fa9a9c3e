/*
 * A single engine type that joins the SVEngine and AVEngine method sets.
 */
package ev.common;

import ev.engine.AVEngine;
import ev.engine.SVEngine;

public interface EVEngine extends SVEngine, AVEngine {}

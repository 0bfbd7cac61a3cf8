/*
 * Receives a simulation's result object on success, or an error message on failure.
 */
package com.lanvabex.mobfirstvtexcheckout.events;

import com.lanvabex.mobfirstvtexcheckout.models.SimulationReturnObject;

public interface SimulationListener {
    void SimulationSuccessfull(SimulationReturnObject simulationReturnObject);

    void SimulationFailed(String error);
}

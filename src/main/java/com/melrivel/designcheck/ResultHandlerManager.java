package com.melrivel.designcheck;

import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to hold result handlers and apply them to design check results.
 */
public class ResultHandlerManager {
  private final List<ResultHandler> handlers = new ArrayList<>();


  public void add(ResultHandler handler){
    handlers.add(handler);
  }

  public void add(ResultHandlerManager otherManager){
    // Shares the same handler instances with the other manager instead of copying them.
    handlers.addAll(otherManager.handlers);
  }

  /**
   * A method that runs an instantiated DesignCheckResults to perform
   * behavior specific to the results provide by the storedhandlers.
   *
   * @param results A list of results that were retrieved by a Pre/Post build
   *                design check.
   */
  public DesignCheckResults collectHandlerResults(DesignCheckResults results) {
    DesignCheckResults handledResults = new DesignCheckResults();
    if(null!=results){
      // Each matching handler adds the result again, but the set keeps one entry per equal result;
      // results no handler accepts are left out of the returned set.
      results.getResults().stream()
      .forEach(designResult -> {
        handlers.stream()
        .filter(handler -> handler.canHandleResult(designResult))
        .forEach(handler -> {
          handledResults.addResult(designResult);
          handler.handleResult(designResult);
        });
      });
    }

    return handledResults;
  }

  /**
   * A method that runs an instantiated DesignCheckResults to perform
   * behavior specific to the results provide by the storedhandlers.
   *
   * @param results A list of results that were retrieved by a Pre/Post build
   *                design check.
   */
  public boolean useHandlers(DesignCheckResults results) {
  	boolean designCheckPass = true;
  	if(null!=results){
  		List<DesignCheckResult> toRemove = new ArrayList<>();
  		// Iterate through design check results
      result_loop:
  		for(DesignCheckResult designResult: results.getResults()){
  			// There may be multiple handlers registered to this particular errorType
  			for(ResultHandler handler:handlers){
  				if(handler.canHandleResult(designResult)){
  					ResultHandler.HANDLER_CHAIN_COMMAND chainCommand = handler.handleResult(designResult);
  					// If only one returns false here, it's false
  					designCheckPass = false;
  					if(chainCommand == ResultHandler.HANDLER_CHAIN_COMMAND.REMOVE){
  						toRemove.add(designResult);
  					}else if(chainCommand == ResultHandler.HANDLER_CHAIN_COMMAND.BREAK){
  						// BREAK stops every remaining handler and result, and results already
  						// queued for removal are still removed below.
  						break result_loop;
  					}
  				}
  			}
  		}
  		// Removal is deferred until iteration ends, since removing while iterating getResults
  		// would throw ConcurrentModificationException.
  		toRemove.stream()
      	.forEach(result1->results.removeResult(result1));

  		// Reached only when no handler matched anything, so every remaining result is unhandled.
  		if(designCheckPass && !results.isEmpty()){
  			for(DesignCheckResult result: results.getResults()){
  				Logger.getInstance().addEntry("debug",
  						"There was a design check result that had no handler to handle it. "
  						+result.toString());
  			}
  		}
  	}
  	return designCheckPass;
  }

  public List<ResultHandler> getHandlers(){
      return handlers;
  }

}

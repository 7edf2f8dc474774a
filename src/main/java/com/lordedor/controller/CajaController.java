/*
 * Maps /api/cajas calls onto CajaService, which does all the work; the controller only routes
 * requests, copies the path id into update bodies and checks roles. Listing, lookup by id and
 * branch filtering carry no role check. The arqueo view needs CAJERO, GERENTE or ADMINISTRADOR,
 * and every write needs CAJERO or ADMINISTRADOR. Cross-origin calls are accepted from any origin.
 */
package com.lordedor.controller;

import com.lordedor.dto.ArqueoCajaDTO;
import com.lordedor.dto.CajaDTO;
import com.lordedor.service.CajaService;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/cajas")
@CrossOrigin(origins = "*")
public class CajaController {

    private final CajaService cajaService;

    public CajaController(CajaService cajaService) {
        this.cajaService = cajaService;
    }

    @GetMapping
    public List<CajaDTO> listar() {
        return cajaService.listar();
    }

    @GetMapping("/{id}")
    public CajaDTO buscar(@PathVariable Integer id) {
        return cajaService.buscarPorId(id);
    }

    /**
     * Spring picks this mapping over the plain GET whenever sucursalId is present. A given estado
     * narrows the result; without it, every caja of the branch is returned.
     */
    @GetMapping(params = "sucursalId")
    public List<CajaDTO> listarPorSucursal(@RequestParam Integer sucursalId,
                                           @RequestParam(required = false) String estado) {
        if (estado != null) {
            return cajaService.buscarPorSucursalYEstado(sucursalId, estado);
        }
        return cajaService.buscarPorSucursal(sucursalId);
    }

    /**
     * Devuelve el arqueo de la caja indicada.
     */
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    @GetMapping("/{id}/arqueo")
    public ArqueoCajaDTO obtenerArqueo(@PathVariable Integer id) {
        return cajaService.obtenerArqueoDeCaja(id);
    }

    @PreAuthorize("hasAnyRole('CAJERO', 'ADMINISTRADOR')")
    @PostMapping
    public CajaDTO registrar(@RequestBody CajaDTO dto) {
        return cajaService.registrar(dto);
    }

    @PreAuthorize("hasAnyRole('CAJERO', 'ADMINISTRADOR')")
    @PutMapping("/{id}")
    public CajaDTO actualizar(@PathVariable Integer id, @RequestBody CajaDTO dto) {
        // The path id overwrites any id in the body, so the update targets the resource named in
        // the URL.
        dto.setId(id);
        return cajaService.actualizar(dto);
    }

    @PreAuthorize("hasAnyRole('CAJERO', 'ADMINISTRADOR')")
    @DeleteMapping("/{id}")
    public void eliminar(@PathVariable Integer id) {
        // A void handler answers 200 with an empty body once the service returns.
        cajaService.eliminar(id);
    }
}

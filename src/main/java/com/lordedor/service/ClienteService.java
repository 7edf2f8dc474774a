/*
 * Service contract for clientes exchanged as ClienteDTO, with CRUD, an update that takes the id
 * apart from the body, and a listing per empresa.
 */
package com.lordedor.service;

import com.lordedor.dto.ClienteDTO;

import java.util.List;

public interface ClienteService {

    List<ClienteDTO> listar();

    List<ClienteDTO> listarPorEmpresa(Integer empresaId);

    ClienteDTO buscarPorId(Integer id);

    ClienteDTO registrar(ClienteDTO dto);

    ClienteDTO actualizar(Integer id, ClienteDTO dto);

    void eliminar(Integer id);
}
